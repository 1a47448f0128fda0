/*
 * Holds a single mutable string, title2full, behind a no-argument constructor and a plain getter
 * and setter.
 */
package com.talrilin.mobijus.adapters.elements;

public class JogszabalyTitle2 {
	
	private String title2full;
	
	public JogszabalyTitle2() {
		super();
	}
	
	public String getTitle2full() {
		return title2full;
	}
	
	public void setTitle2full(String title2full) {
		this.title2full = title2full;
	}

}
