/*
 * A mutable row of the foreign-language documents list with only getters and setters and no logic
 * of its own.
 */
package com.talrilin.mobijus.adapters.elements;

/**
 * One row of the foreign-language documents list: document, language code, title and shading.
 */
public class ForeignListElement {

	private int docID;
	private String title;
	private String languageID;
	/**
	 * True when the row is drawn with the darker shading; false by default.
	 */
	private boolean darkLine;

	public int getDocID() {
		return docID;
	}

	public void setDocID(int docID) {
		this.docID = docID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLanguageID() {
		return languageID;
	}

	public void setLanguageID(String languageID) {
		this.languageID = languageID;
	}

	public boolean isDarkLine() {
		return darkLine;
	}

	public void setDarkLine(boolean darkLine) {
		this.darkLine = darkLine;
	}
}
