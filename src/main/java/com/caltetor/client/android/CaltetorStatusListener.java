package com.caltetor.client.android;

/**
 * Callbacks a CaltetorView sends to report ad and question status.
 */
public interface CaltetorStatusListener {

	public void onNewAdReceived();
	
	public void onQuestionAvailable();
	
	public void onNoFill(int errorCode, String message);
	
}
