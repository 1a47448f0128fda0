/*
 * Converts an mjHitList SOAP element into a HitList of paging params and hit items, and turns
 * those items into group rows for an expandable list. fillElements walks the root's children in
 * order: a params child fills HitListParamsTypeElement, and each hits child becomes one
 * ListItemElement, appended in response order. getArrayList then maps each item to a
 * JogszabalyExpandListGroup carrying a shortened title2 and a single sub-item with the full
 * title2. getHitListItems and getArrayList work on whatever HitList or vector is passed, not on
 * this object's own state.
 */
package com.talrilin.mobijus.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.talrilin.mobijus.adapters.elements.JogszabalyExpandListGroup;
import com.talrilin.mobijus.adapters.elements.JogszabalyTitle2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class SearchDBResponse extends ResponseObject {
	
	public static final String RESPONSE_ELEMENT_NAME = "mjHitList"; 
	// Param sub elem
	public static final String RESPONSE_SUBELEMENT_PARAMSELEMENT = "params"; 
	public static final String FIELD_STARTITEM = "startitem";
	public static final String FIELD_MAXITEMS = "maxitems";
	public static final String FIELD_HITCOUNT = "hitcount";
	// ListItem sub elem
	public static final String RESPONSE_SUBELEMENT_LISTITEMELEMENT = "hits"; 
	public static final String FIELD_DOCID = "docid";
	public static final String FIELD_STATUS = "status";
	public static final String FIELD_TITLE1 = "title1";
	public static final String FIELD_TITLE2 = "title2";
	
	private HitList hitList;
	/**
	 * Set true as soon as the root name matches, even when no hits follow.
	 */
	private boolean responseSuccess = false;
	
	public HitList getHitList() {
		return hitList;
	}
	
	/**
	 * Reads from the given HitList, not from the hitList field; a null argument throws
	 * NullPointerException.
	 */
	public Vector<ListItemElement> getHitListItems(HitList hitL) {
		return hitL.getListItems();
	}
	
	@Override
	public void fillElements(SoapObject responseSO) {
		if (responseSO.getName().equals(RESPONSE_ELEMENT_NAME)) {
			// A new HitList and an empty item vector replace earlier results on each matching
			// call, so repeated calls do not accumulate items.
			hitList = new SearchDBResponse.HitList();
			hitList.listItems = new Vector<ListItemElement>();
			responseSuccess = true;
			
			for (int i = 0; i < responseSO.getPropertyCount(); i++) {
				PropertyInfo pi = new PropertyInfo();
				responseSO.getPropertyInfo(i, pi);
				
				if (pi.name.equals(RESPONSE_SUBELEMENT_PARAMSELEMENT)) {
					// The params child is fetched by name rather than taken from pi. Its three int
					// fields stay 0 when their text is empty, and a non-numeric value throws
					// NumberFormatException out of this method.
					SoapObject paramsObjects = (SoapObject)responseSO.getPropertySafely(RESPONSE_SUBELEMENT_PARAMSELEMENT);
					
					if (paramsObjects != null) {
						hitList.params = new SearchDBResponse.HitListParamsTypeElement();
						if (paramsObjects.getPropertySafelyAsString(FIELD_STARTITEM).length() > 0)
							hitList.params.startitem = Integer.parseInt(paramsObjects.getPropertySafelyAsString(FIELD_STARTITEM));
						if (paramsObjects.getPropertySafelyAsString(FIELD_MAXITEMS).length() > 0)
							hitList.params.maxitems = Integer.parseInt(paramsObjects.getPropertySafelyAsString(FIELD_MAXITEMS));
						if (paramsObjects.getPropertySafelyAsString(FIELD_HITCOUNT).length() > 0)
							hitList.params.hitcount = Integer.parseInt(paramsObjects.getPropertySafelyAsString(FIELD_HITCOUNT));
					}
				} else if (pi.name.equals(RESPONSE_SUBELEMENT_LISTITEMELEMENT)) {
					// Each hits entry is read from pi itself, so every repeated hits child
					// produces its own element.
					SoapObject itemObjects = (SoapObject)pi.getValue();
					if (itemObjects != null) {
						ListItemElement element = new SearchDBResponse.ListItemElement();
						
						// docid is parsed without the emptiness check the params fields get. A
						// non-numeric docid throws NumberFormatException, leaving hitList with
						// only the items read before it.
						element.docid = Integer.parseInt(itemObjects.getPropertySafelyAsString(FIELD_DOCID,null));
						element.status = itemObjects.getPropertySafelyAsString(FIELD_STATUS,null);
						element.title1 = itemObjects.getPropertySafelyAsString(FIELD_TITLE1,null);
						element.title2 = itemObjects.getPropertySafelyAsString(FIELD_TITLE2,null);
						
						hitList.listItems.add(element);
					}
				}
			}
		}
	}
	
	public ArrayList<JogszabalyExpandListGroup> getArrayList(Vector<ListItemElement> hitListItems) {
		
		ArrayList<JogszabalyExpandListGroup> list = new ArrayList<JogszabalyExpandListGroup>();
		
		// An empty vector yields an empty list; a null one throws NullPointerException here.
		if (hitListItems.size() > 0) {
			
			for (Iterator<ListItemElement> itr = hitListItems.iterator(); itr.hasNext();) { 
		         ListItemElement e = itr.next();
		         JogszabalyExpandListGroup groupElement = new JogszabalyExpandListGroup();
		         
		         groupElement.setDocID(e.docid);
		         groupElement.setStatus(e.status);
		         groupElement.setTitle1(e.title1);
		         // Long titles are cut to 30 characters plus "...", for example a 45-character
		         // title becomes 33 characters; a missing title2 stays null.
		         groupElement.setShortTitle2(e.title2 != null && e.title2.length() > 30 ? e.title2.substring(0,30)+"...": e.title2);
		         
		         // Each group gets exactly one child holding the full, uncut title2, so the
		         // expanded row shows what the group header shortened.
		         ArrayList<JogszabalyTitle2> subList = new ArrayList<JogszabalyTitle2>();
		         JogszabalyTitle2 title2 = new JogszabalyTitle2();
		         title2.setTitle2full(e.title2);
		         subList.add(title2);
		         groupElement.setSubItems(subList);
		         
		         list.add(groupElement);
		     }
		} 

		return list;
	}

	/**
	 * All three values stay 0 when the params child or one of its fields is missing or empty.
	 */
	public class HitListParamsTypeElement {
		private int startitem;
		private int maxitems;
		private int hitcount;
		
		public int getStartitem() {
			return startitem;
		}
		public void setStartitem(int startitem) {
			this.startitem = startitem;
		}
		public int getMaxitems() {
			return maxitems;
		}
		public void setMaxitems(int maxitems) {
			this.maxitems = maxitems;
		}
		public int getHitcount() {
			return hitcount;
		}
		public void setHitcount(int hitcount) {
			this.hitcount = hitcount;
		}
	}
	
	/**
	 * fillElements uses the no-argument constructor and then sets the private fields directly; the
	 * four-argument one fills all fields at once.
	 */
	public class ListItemElement {
		private int docid;
		private String status;
		private String title1;
		private String title2;
		
		public ListItemElement() {
			
		}
		
		public ListItemElement(int docid, String status, String title1, String title2) {
			super();
			this.docid = docid;
			this.status = status;
			this.title1 = title1;
			this.title2 = title2;
		}
		public int getDocid() {
			return docid;
		}
		public void setDocid(int docid) {
			this.docid = docid;
		}
		public String getStatus() {
			return status;
		}
		public void setStatus(String status) {
			this.status = status;
		}
		public String getTitle1() {
			return title1;
		}
		public void setTitle1(String title1) {
			this.title1 = title1;
		}
		public String getTitle2() {
			return title2;
		}
		public void setTitle2(String title2) {
			this.title2 = title2;
		}
	}
	
	/**
	 * Holds the params and the item vector. params stays null when the response has no params
	 * child.
	 */
	public class HitList implements Parcelable {
		private HitListParamsTypeElement params;
		private Vector<ListItemElement> listItems;
		
		public HitListParamsTypeElement getParams() {
			return params;
		}
		
		public Vector<ListItemElement> getListItems() {
			return listItems;
		}
		
		@Override
		public int describeContents() {
			return 0;
		}
		
		@Override
		public void writeToParcel(Parcel parcel, int flags) {
			
		}
	}
	
	public boolean isResponseSuccess() {
		return responseSuccess;
	}

}
