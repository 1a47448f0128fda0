/*
 * Draws search result rows of ListItemElement with two titles and a status icon, reusing rows
 * through a ViewHolder stored in the view's tag. The status string selects the green_tick, red_x
 * or blue_arrow_left_to_right drawable.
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
import com.talrilin.mobijus.responses.SearchDBResponse.ListItemElement;

import java.util.List;

public class JogszabalyListSimpleAdapter extends ArrayAdapter<ListItemElement>{

	int layoutResourceId;
	private final Activity context;
	private List<ListItemElement> elements; 
	/**
	 * The same status codes as the expandable list adapter, kept private here.
	 */
	private static final String CLOSED = "0";
    private static final String IN_FORCE = "1";
    private static final String FUTURE = "2";	// elfogadott, de még nem hatályos
	

	public JogszabalyListSimpleAdapter(Activity context, int layoutResourceId,
			List<ListItemElement> elements) {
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

			// The holder is saved on first inflation, so recycled rows skip the three lookups.
			row.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) row.getTag();
		}
    
		ListItemElement e = elements.get(position);
		
		viewHolder.title1.setText(e.getTitle1());
		
		viewHolder.title2.setText(e.getTitle2());
		
		// Status "1" maps to green_tick, "0" to red_x and "2" to the arrow. Any other value sets
		// no image, so a recycled row keeps the icon of its earlier item.
		if (e.getStatus().equals(IN_FORCE)) {
			viewHolder.image.setImageResource(R.drawable.green_tick);
		} else if ( e.getStatus().equals(CLOSED) ) {
			viewHolder.image.setImageResource(R.drawable.red_x);
		} else if (e.getStatus().equals(FUTURE)) {
			viewHolder.image.setImageResource(R.drawable.blue_arrow_left_to_right);		
		}

		return row;
	}
	
	/**
	 * Appends to the list backing the adapter without refreshing the view.
	 */
	public void addElement(ListItemElement element){
    	elements.add(element);
    }
	
	
	static class ViewHolder {
		public ImageView image;
		public TextView title1;
		public TextView title2;
	}
}
