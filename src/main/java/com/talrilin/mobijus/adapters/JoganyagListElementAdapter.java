/*
 * Feeds an expandable list of legal-act groups, each showing a status icon, a title and a short
 * second title, with JogszabalyTitle2 entries as children. addItem builds the structure by finding
 * or appending a group and then adding the child to its sub-item list. The getters and views then
 * read groups and sub-items by position. The group list passed in is used and changed in place.
 */
package com.talrilin.mobijus.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrilin.mobijus.R;
import com.talrilin.mobijus.adapters.elements.JogszabalyExpandListGroup;
import com.talrilin.mobijus.adapters.elements.JogszabalyTitle2;

import java.util.ArrayList;

public class JoganyagListElementAdapter extends BaseExpandableListAdapter {

	/**
	 * Status codes compared as strings against each group's status.
	 */
	public static final String CLOSED = "0";
    public static final String IN_FORCE = "1";
    public static final String FUTURE = "2";	// elfogadott, de még nem hatályos
    
	private Context context;
	private ArrayList<JogszabalyExpandListGroup> groups;
	
	public JoganyagListElementAdapter(Context context, ArrayList<JogszabalyExpandListGroup> groups) {
		this.context = context;
		this.groups = groups;
	}
	
	/**
	 * The group is added when it is not already present, and title2 goes under it. Membership uses
	 * the group's equals.
	 */
	public void addItem(JogszabalyTitle2 title2, JogszabalyExpandListGroup group) {
		 if (!groups.contains(group)) {
			 groups.add(group);
		 }
		 
		 // The index of the equal group already listed, else of the one just appended.
		 int index = groups.indexOf(group);
		 // Reading the list, appending to it and then storing it back keeps the new child even if
		 // getSubItems hands out a copy.
		 ArrayList<JogszabalyTitle2> subItems = groups.get(index).getSubItems();
		 subItems.add(title2);
		 groups.get(index).setSubItems(subItems);
	 }

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		ArrayList<JogszabalyTitle2> chList = groups.get(groupPosition).getSubItems();
		return chList.get(childPosition);
	}

	/**
	 * Ids are plain positions, and hasStableIds reports true, which holds only while groups and
	 * children keep their order.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View view, ViewGroup parent) {
		
		final JogszabalyTitle2 child = (JogszabalyTitle2) getChild(groupPosition, childPosition);
		
		// A fresh sub-element layout is inflated only when no view is recycled, and the title text
		// is set in both cases.
		if (view == null) {
			LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = infalInflater.inflate(R.layout.jogszabaly_list_subelement, null);	
		}
		
		TextView txtvTitle2Full = (TextView) view.findViewById(R.id.txtvTitle2Full);
		
		// Shows the full second title, while the group row shows the short one.
		txtvTitle2Full.setText(child.getTitle2full().toString());
		
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		ArrayList<JogszabalyTitle2> chList = groups.get(groupPosition).getSubItems();
		return chList.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View view, ViewGroup parent) {

		
		final JogszabalyExpandListGroup group = (JogszabalyExpandListGroup) getGroup(groupPosition);
		
		if (view == null) {
			LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = infalInflater.inflate(R.layout.jogszabaly_list_groupelement, null);
		}
		
		ImageView imgvStatusIcon = (ImageView) view.findViewById(R.id.imgvStatusIcon);
		TextView txtvJoganyagListTitle1 = (TextView) view.findViewById(R.id.txtvJoganyagListTitle1);
		TextView txtvJoganyagListTitle2 = (TextView) view.findViewById(R.id.txtvJoganyagListTitle2);
		
		// A status other than the three codes sets no image, so a recycled group view keeps its
		// previous icon.
		if (group.getStatus().equals(IN_FORCE)) {
			imgvStatusIcon.setImageResource(R.drawable.green_tick);
		} else if ( group.getStatus().equals(CLOSED) ) {
			imgvStatusIcon.setImageResource(R.drawable.red_x);
		} else if (group.getStatus().equals(FUTURE)) {
			imgvStatusIcon.setImageResource(R.drawable.blue_arrow_left_to_right);		
		}
		
		txtvJoganyagListTitle1.setText(group.getTitle1());
		txtvJoganyagListTitle2.setText(group.getShortTitle2());

		return view;

	}


	@Override
	public boolean hasStableIds() {
		return true;
	}


	/**
	 * Every child row can be selected, whatever its group or position.
	 */
	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}
	}
