/*
 * Renders ForeignListElement rows, each with its title and a flag image chosen by the first
 * letters of the element's language id. Rows are recycled through a ViewHolder kept in the view's
 * tag, so the two child views are looked up only when a row is first inflated.
 */
package com.talrilin.mobijus.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrilin.mobijus.R;
import com.talrilin.mobijus.adapters.elements.ForeignListElement;

import java.util.List;

public class ForeignListAdapter extends ArrayAdapter<ForeignListElement> {
	int layoutResourceId;
	private final Activity context;
	private List<ForeignListElement> elements; 
	/**
	 * Language prefixes that getView tests with startsWith, in the order HU, EN, DE, FR.
	 */
	public static final String DE = "DE";
	public static final String EN = "EN";
	public static final String FR = "FR";
	public static final String HU = "HU";
	

	public ForeignListAdapter(Activity context, int layoutResourceId,
			List<ForeignListElement> elements) {
		super(context, layoutResourceId, elements);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.elements = elements;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row;
		ViewHolder viewHolder;

		row = convertView;

		if (row == null) {
			LayoutInflater inflater= context.getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);

			viewHolder = new ViewHolder();
			viewHolder.image = (ImageView) row.findViewById(R.id.imgvForeignListFlagIcon);
			viewHolder.title1 = (TextView) row.findViewById(R.id.txtvForeignListLarge);

			// Storing the holder lets a recycled row skip findViewById on its next use.
			row.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) row.getTag();
		}

    	row.setBackgroundResource(R.color.color_list_bg_even);
		
		ForeignListElement e = elements.get(position);
		
		viewHolder.title1.setText(e.getTitle());
		// An id such as "ENG" gets the en flag, while one matching no prefix leaves whatever image
		// a recycled row already showed.
		if(e.getLanguageID().startsWith(HU)){
			viewHolder.image.setImageResource(R.drawable.hu);
		}
		else if(e.getLanguageID().startsWith(EN)){
			viewHolder.image.setImageResource(R.drawable.en);
		}
		else if(e.getLanguageID().startsWith(DE)){
			viewHolder.image.setImageResource(R.drawable.de);
		}
		else if(e.getLanguageID().startsWith(FR)){
			viewHolder.image.setImageResource(R.drawable.fr);
		}
		
		
		// Both branches set color_feher, so every row ends with that background and the color set
		// above does not remain.
		if(e.isDarkLine()){
    		row.setBackgroundResource(R.color.color_feher);
    	}else {
    		row.setBackgroundResource(R.color.color_feher);
    	}

		return row;
	}
	
	/**
	 * Appends straight to the list the adapter reads, and nothing here tells the view to refresh.
	 */
	public void addElement(ForeignListElement element){
    	elements.add(element);
    }
	
	
	static class ViewHolder {
		public ImageView image;
		public TextView title1;
	}

}
