/*
 * Draws rows of UtoljaraListItemElement with two titles and a status image slot, using the same
 * row ids and ViewHolder recycling as the search result list.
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
import com.talrilin.mobijus.adapters.elements.UtoljaraListItemElement;

import java.util.List;

public class UtoljaraNezettAdapter extends ArrayAdapter<UtoljaraListItemElement>{

	
	int layoutResourceId;
	private final Activity context;
	private List<UtoljaraListItemElement> elements; 
	
	/**
	 * Status codes that match those used by the other list adapters.
	 */
	private static final String CLOSED = "0";
    private static final String IN_FORCE = "1";
    private static final String FUTURE = "2";	// elfogadott, de még nem hatályos

	public UtoljaraNezettAdapter(Activity context, int layoutResourceId,
			List<UtoljaraListItemElement> elements) {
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
			viewHolder.image = (ImageView) row.findViewById(R.id.imgvJogszabalyListSatusIcon);
			viewHolder.title1 = (TextView) row.findViewById(R.id.txtvJogszabalyListLarge);
			viewHolder.title2 = (TextView) row.findViewById(R.id.txtvJogszabalyListSmall); 

			// The holder is attached once, so later reuse of this row only reads the tag.
			row.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) row.getTag();
		}
    
		// The position indexes the elements list, which is the list the adapter was built with.
		UtoljaraListItemElement e = elements.get(position);
		
		viewHolder.title1.setText(e.getTitle1());
		
		viewHolder.title2.setText(e.getTitle2());
		
		// The status is compared against the three codes, but every branch, the fallback included,
		// passes resource id 0, so the image is set the same way for every row whatever its
		// status.
		if (e.getStatus().equals(IN_FORCE)) {
			viewHolder.image.setImageResource(0);
		} else if ( e.getStatus().equals(CLOSED) ) {
			viewHolder.image.setImageResource(0);
		} else if (e.getStatus().equals(FUTURE)) {
			viewHolder.image.setImageResource(0);		
		} else {
			viewHolder.image.setImageResource(0);
		}

		return row;
	}
	
	/**
	 * Appends to the list the adapter reads, and the view is not refreshed here.
	 */
	public void addElement(UtoljaraListItemElement element){
    	elements.add(element);
    }
	
	
	static class ViewHolder {
		public ImageView image;
		public TextView title1;
		public TextView title2;
	}
	

}
