/*
 * Backs an autocomplete text field with IntegerStringPairs that are shown by their text. The
 * constructor snapshots the full item list. The filter searches that snapshot case-insensitively,
 * collects matches in suggestions, and publishResults copies them into the list the adapter
 * displays, which getView renders into the txtvListElem label. Filtering, publishing and drawing
 * all hold mLock, so they never read or change suggestions and the displayed list at the same
 * time.
 */
package com.talrilin.mobijus.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.talrilin.mobijus.R;
import com.talrilin.mobijus.adapters.elements.IntegerStringPairs;

import java.util.ArrayList;
import java.util.Iterator;

// Autocomplete
public class AutoCompleteAdapter extends ArrayAdapter<IntegerStringPairs> {

	private int viewResourceId;  
	private ArrayList<IntegerStringPairs> items;
	private ArrayList<IntegerStringPairs> itemsAll; 
	/**
	 * Reused across filter runs and returned by getSuggestions as the live list, so its content
	 * changes with each new constraint.
	 */
	private ArrayList<IntegerStringPairs> suggestions; 
	
	private final Object mLock = new Object();

	public AutoCompleteAdapter(Context context, int viewResourceId, ArrayList<IntegerStringPairs> items) {
		super(context, viewResourceId, items);
		this.items = items;
		// A shallow copy kept apart from items, so filtering always searches every original entry
		// even after publishResults has cleared and refilled the displayed list.
		itemsAll = (ArrayList<IntegerStringPairs>)items.clone();
		this.suggestions = new ArrayList<IntegerStringPairs>();
		this.viewResourceId = viewResourceId;  
	}
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		synchronized (mLock) {		  
            View v = convertView;  
            if (v == null) {  
                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
                v = vi.inflate(viewResourceId, null);  
            }  
            IntegerStringPairs pairs = items.get(position);  
            if (pairs != null) {  
                TextView myNameLabel = (TextView) v.findViewById(R.id.txtvListElem);  
                if (myNameLabel != null) {  
                	myNameLabel.setText(pairs.getText());                            
                }  
            }  
            return v;
		}
	}



	@Override
	public Filter getFilter() {
		return nameFilter;
	}


	


	@SuppressLint("DefaultLocale")
	Filter nameFilter = new Filter() {
		@Override
		public String convertResultToString(Object resultValue) {
			synchronized (mLock) {			
				return ((IntegerStringPairs)(resultValue)).getText();
			}
		}
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults filterResults;
			if(constraint != null) { 
				synchronized (mLock) {
				suggestions.clear();
				for (IntegerStringPairs item : itemsAll) {					
					// Both sides are lowercased, so constraint "code" matches an item whose text
					// is "Civil Code".
					if(item.getText().toString().toLowerCase().contains(constraint.toString().toLowerCase())){
						suggestions.add(item);
					}
				}
				
				filterResults = new FilterResults();
				filterResults.values = suggestions;
				filterResults.count = suggestions.size();
				return filterResults;
				}
			} else {
				filterResults = new FilterResults();
				return filterResults;
			}
		}
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			synchronized (mLock) {			
				ArrayList<IntegerStringPairs> filteredList = (ArrayList<IntegerStringPairs>) results.values;
				// With no match or a null constraint the count is 0, and the displayed list keeps
				// its previous entries.
				if(results != null && results.count > 0) {	
					// clear() and add() change the list passed to the constructor, which is the
					// same list getView reads as items.
					clear();
					for(Iterator<IntegerStringPairs> it = filteredList.iterator(); it.hasNext();){
						add(it.next() );
					}
					AutoCompleteAdapter.this.notifyDataSetChanged();
				}
			}
		}
	};	
	
	public ArrayList<IntegerStringPairs> getSuggestions() {
		return suggestions;
	}
}
