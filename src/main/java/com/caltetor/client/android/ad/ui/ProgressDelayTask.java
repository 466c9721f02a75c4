package com.caltetor.client.android.ad.ui;

/**
 * Calls showExpandedPanel for the listener's owner with the stored response.
 */
final class ProgressDelayTask implements Runnable {

	final ProgressOnClickListener listener;
	private final AdResponse response;

	ProgressDelayTask(ProgressOnClickListener progressOnClickListener, AdResponse resp) {
		listener = progressOnClickListener;
		response = resp;
	}

	@Override
	public final void run() {
		SliderTab.showExpandedPanel(listener.owner, response);
	}
}
