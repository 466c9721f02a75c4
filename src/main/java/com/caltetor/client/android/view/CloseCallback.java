package com.caltetor.client.android.view;

/**
 * Callback notified when the browser view has been closed.
 */
public interface CloseCallback {
	/**
	 * On closed.
	 */
	public void onClosed();
}
