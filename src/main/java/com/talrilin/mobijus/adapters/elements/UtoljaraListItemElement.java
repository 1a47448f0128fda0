package com.talrilin.mobijus.adapters.elements;

/**
 * One row of the recently viewed documents list.
 */
public class UtoljaraListItemElement {

	private int docid;
	private String status;
	private String title1;
	private String title2;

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
