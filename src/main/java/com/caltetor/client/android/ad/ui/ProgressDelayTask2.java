package com.caltetor.client.android.ad.ui;

/**
 * Calls showExpandedPanel for the listener's owner with the stored response.
 */
final class ProgressDelayTask2 implements Runnable {

	final ProgressOnClickListener2 listener;
	private final AdResponse response;

	ProgressDelayTask2(ProgressOnClickListener2 progressOnClickListener, AdResponse resp) {
		listener = progressOnClickListener;
		response = resp;
	}

	@Override
	public final void run() {
		SliderTab.showExpandedPanel(listener.owner, response);
	}
}
