/*
 * Keeps footnote data in one shared instance: a document id, a start-date string and a table from
 * integer keys to text. getInstance creates it lazily under a class lock, and the getter returns
 * the live table, so every caller sees the others' changes.
 */
package com.talrilin.mobijus.utils;

import java.util.Hashtable;

//Singleton minta a labjegyzetekhez
public class Labjegyzet {

	private static Labjegyzet labjegyzet;
	
	private int docID = 0;
	private String strStartDate = "";
	
	/**
	 * A Hashtable, so null keys or values throw.
	 */
	private Hashtable<Integer,String> labjegyzetek = new Hashtable<Integer,String>();
	
	private Labjegyzet(){		
	}
	
	public static Labjegyzet getInstance(){	
		if(labjegyzet == null ){
			synchronized(Labjegyzet.class){
				if(labjegyzet == null ){
					labjegyzet = new Labjegyzet();
				}
			}
		}
		return labjegyzet;
	}
/**
 * Getters and Setters begin	
 */
	public int getDocID() {
		return docID;
	}
	public void setDocID(int docID) {
		this.docID = docID;
	}
	
	public String getStrStartDate() {
		return strStartDate;
	}
	public void setStrStartDate(String strStartDate) {
		this.strStartDate = strStartDate;
	}
	public Hashtable<Integer, String> getLabjegyzetek() {
		return labjegyzetek;
	}
	public void setLabjegyzetek(Hashtable<Integer, String> labjegyzetek) {
		this.labjegyzetek = labjegyzetek;
	}
/**
 * Getters and Setters end
 */
}
