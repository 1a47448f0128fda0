/*
 * Callback for the Yes and No buttons of the DIALOG_MIX dialog.
 */
package com.talrilin.mobijus.utils;

public interface MobijusMixLinkHandler {
	
	void onResultListSelected();
	
	void onHTMLSelected();

}
