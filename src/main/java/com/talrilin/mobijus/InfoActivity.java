/*
 * Shows the information screen by inflating its fixed layout; it sends no requests and handles no
 * answers.
 */
package com.talrilin.mobijus;

import android.os.Bundle;

/**
 * Shows the app's information text.
 */
public class InfoActivity extends DefaultActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
	}
}
