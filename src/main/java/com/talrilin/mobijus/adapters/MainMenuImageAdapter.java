package com.talrilin.mobijus.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrilin.mobijus.R;

public class MainMenuImageAdapter extends BaseAdapter {

	private Context context;
	private final String[] menuNames;
	private final int[] menuImages;
	
	public MainMenuImageAdapter(Context context, String[] menuValues, int[] imageValues) {
		this.context = context;
		this.menuNames = menuValues;
		this.menuImages = imageValues;
	}
	
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
	      View gridView;
	      // A view is inflated only when none is recycled; label and image are set on either, so
	      // a recycled convertView shows this position's entry.
	      if (convertView == null) {
	 
	          // This View is replaced right away by the inflated layout.
	          gridView = new View(context);
	 
	          // get layout from xml file
	          gridView = inflater.inflate(R.layout.item_main_menu, null);
	      } else {
	          gridView = convertView;
	      }
	 
	      // set menu label
	      TextView textView = (TextView) gridView.findViewById(R.id.grid_item_label);
	      // menuNames and menuImages must be the same length; getCount uses menuNames, so a
	      // shorter image array throws here.
	      textView.setText(menuNames[position]);
	 
	      // set image based on position
	      ImageView imageView = (ImageView) gridView.findViewById(R.id.grid_item_image);
	      
	      imageView.setImageResource(menuImages[position]);
	 
	      return gridView;
	  }



	@Override
	public int getCount() {
		return menuNames.length;
	}



	/**
	 * Returns null and id 0 for every position, so callers must look up entries by position in the
	 * arrays.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}



	@Override
	public long getItemId(int position) {
		return 0;
	}

}
