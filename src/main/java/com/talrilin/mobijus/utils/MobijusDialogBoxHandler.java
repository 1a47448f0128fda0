/*
 * Callback that receives the text from getStringFromDialog with the caller's type.
 */
package com.talrilin.mobijus.utils;

public interface MobijusDialogBoxHandler {
	
	void handleTextFromDialog(String text, Integer type);
}
