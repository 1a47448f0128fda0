package com.talrilin.mobijus.utils.forms;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import com.talrilin.mobijus.MobijusApplication;
import com.talrilin.mobijus.R;
import com.talrilin.mobijus.adapters.AutoCompleteAdapter;
import com.talrilin.mobijus.adapters.elements.IntegerStringPairs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Az autocomplete szöveges mezõ elem, melyet a tárolt (SOAP szolgáltatásból származó) listára
 * épít fel.
 * 
 */
public final class AutoCompleteTextViewSoapList extends AutoCompleteTextView {

	/**
	 * -1 means no suggestion has been accepted; the focus listener, every key press and an edit of
	 * an accepted suggestion reset the field to this value.
	 */
	private int selectedID = -1;
	private String selectedValue = null;

	

	/**
	 * A konstruktor megadja az itemclick listener-t, az onkeylistener-t és ez aktiválja a fillAutoComplete-tet.
	 * 	 
	 * @param context
	 * @param attrs
	 */
	public AutoCompleteTextViewSoapList(Context context, AttributeSet attrs) {
		super(context, attrs);

		// accept suggestion from autocomplete list and set selected ID value
		this.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				IntegerStringPairs item = (IntegerStringPairs) parent.getItemAtPosition(position);
			    selectedID = item.getItemID();
			    selectedValue = item.getText();
			    // This puts the cursor at the start, so the beginning of a long accepted text
			    // stays visible.
			    setSelection(0);
			}
		});

		// if focus changes by clicking away with selectedID = -1 (no accepted suggestion) than mark the field as red
		this.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				// Red marks typed text that was never matched to a list entry. An empty field
				// stays uncoloured even when nothing is selected.
				if (!hasFocus && selectedID == -1 && getText().toString().length() > 0) {
					setTextColor(Color.RED);
					selectedID = -1;
					selectedValue = null;
				} else if (hasFocus) {
					setTextColor(Color.BLACK);
				}
			}
		});

		// any key press invalidates the accepted suggestion
		this.setOnKeyListener(new OnKeyListener() {

			public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
				selectedID = -1;
				selectedValue = null;
				// Returning false lets the key reach the text view. The key is still typed, and
				// only the accepted selection is dropped.
				return false;
			}
		});

		// An on-screen keyboard sends no key presses: text that no longer reads as the accepted
		// suggestion drops it too.
		this.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				if (selectedValue != null && !selectedValue.equals(s.toString())) {
					selectedID = -1;
					selectedValue = null;
				}
			}
		});

		fillAutoComplete();
	}

	/**
	 * Kiolvassa a tárolt listák közül a tag-ben megadott elemet, majd feltölti az autocomplete mezõt
	 * az értékekkel
	 * 
	 */
	public void fillAutoComplete() {

		// In the layout editor there is no application store, so the list is not loaded there.
		if (!this.isInEditMode()) {
			
			// The view's tag must hold an integer list key. A missing tag throws, and so does a
			// non-numeric one.
			LinkedHashMap<Integer, String> mylist = MobijusApplication.getStoreFileHandler().getList(Integer.parseInt(getTag().toString()));

			// When the list is null or empty, no adapter is set and the field shows no
			// suggestions.
			if (null != mylist && mylist.size() > 0) {

				Iterator<Map.Entry<Integer, String>> itr = mylist.entrySet().iterator();
				ArrayList<IntegerStringPairs> list = new ArrayList<IntegerStringPairs>();

				while (itr.hasNext()) {
					Map.Entry<Integer, String> entry = itr.next();
					IntegerStringPairs pair = new IntegerStringPairs();

					pair.setItemID(entry.getKey());
					pair.setText(entry.getValue());

					list.add(pair);
				}

				AutoCompleteAdapter adapter = new AutoCompleteAdapter(getContext(), R.layout.choicelist_list_element, list);
				this.setAdapter(adapter);
				// Suggestions appear only after two characters have been typed.
				this.setThreshold(2);

			}
		}
	}

	public int getSelectedID() {
		return selectedID;
	}

	/**
	 * This returns the value it just stored. It does not change selectedValue or the text colour.
	 */
	public int setSelectedID(int newId) {
		selectedID = newId;
		return selectedID;
	}

	public String getSelectedValue() {
		return selectedValue;
	}

	public void setSelectedValue(String selectedValue) {
		this.selectedValue = selectedValue;
	}  
}
