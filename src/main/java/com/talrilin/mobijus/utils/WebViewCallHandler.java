/*
 * Callback receiving a document ID together with a hivatkId value.
 */
package com.talrilin.mobijus.utils;

public interface WebViewCallHandler {
	public void handlTartalomCall(int docID , int hivatkId);
}
