/*
 * Shows IntegerStringPairs as rows of a layout the caller chooses, writing each pair's text into
 * the TextView whose id the caller passes.
 */
package com.talrilin.mobijus.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talrilin.mobijus.R;
import com.talrilin.mobijus.adapters.elements.IntegerStringPairs;

import java.util.ArrayList;

public class IntegerStringPairsAdapter extends ArrayAdapter<IntegerStringPairs>{

	private int viewResourceId;  
	private int textViewId;
	private ArrayList<IntegerStringPairs> items;  
	
	public IntegerStringPairsAdapter(Context context, int viewResourceId, int textViewId, ArrayList<IntegerStringPairs> items) {  
        super(context,viewResourceId, items);  
        this.items = items;  
        this.viewResourceId = viewResourceId;  
        this.textViewId = textViewId;
	}  
	
	@Override  
    public View getView(int position, View convertView, ViewGroup parent) {  
        View v = convertView;  
        if (v == null) {  
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
            // Inflated without a parent, and the row is reused whenever the list hands back
            // convertView.
            v = vi.inflate(viewResourceId, null);  
        }  
        
        // Even and odd positions take separate branches, but both set color_feher, so all rows
        // look alike.
        int colorPos = position % 2;
    	if(colorPos == 0){
    		v.setBackgroundResource(R.color.color_feher);

    	}else {
    		v.setBackgroundResource(R.color.color_feher);
        }
    	
        IntegerStringPairs p = items.get(position);  
        if (p != null) {  
            // If the layout lacks this id, or the pair at this position is null, the row keeps the
            // text it had when it was recycled.
            TextView attachedNameLabel = (TextView) v.findViewById(this.textViewId);  
            if (attachedNameLabel != null) {  
            	attachedNameLabel.setText(p.getText());                            
            }  
        }  
        return v;  
	}

}
