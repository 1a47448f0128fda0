package com.talrilin.mobijus.adapters.elements;

/**
 * One entry of a choice list: its id and its text.
 */
public class IntegerStringPairs {

	private int itemID;
	private String text;

	public int getItemID() {
		return itemID;
	}

	public void setItemID(int itemID) {
		this.itemID = itemID;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
