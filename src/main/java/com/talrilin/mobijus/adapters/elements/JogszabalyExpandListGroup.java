package com.talrilin.mobijus.adapters.elements;

import java.util.ArrayList;

/**
 * A hit of the expandable list: status, title and shortened second title, with the full second
 * title as its child item.
 */
public class JogszabalyExpandListGroup {

	private int docID;
	private String status;
	private String title1;
	private String shortTitle2;
	private ArrayList<JogszabalyTitle2> subItems = new ArrayList<JogszabalyTitle2>();

	public void setDocID(int docID) {
		this.docID = docID;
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

	public String getShortTitle2() {
		return shortTitle2;
	}

	public void setShortTitle2(String shortTitle2) {
		this.shortTitle2 = shortTitle2;
	}

	public ArrayList<JogszabalyTitle2> getSubItems() {
		return subItems;
	}

	public void setSubItems(ArrayList<JogszabalyTitle2> subItems) {
		this.subItems = subItems;
	}
}
