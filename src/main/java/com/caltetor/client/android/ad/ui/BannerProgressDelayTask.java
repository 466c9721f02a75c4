package com.caltetor.client.android.ad.ui;

/**
 * Calls showExpandedPanel for the listener's owner with the stored response.
 */
final class BannerProgressDelayTask implements Runnable {

	final BannerProgressClickListener listener;
	private final AdResponse response;

	BannerProgressDelayTask(BannerProgressClickListener progressOnClickListener, AdResponse resp) {
		listener = progressOnClickListener;
		response = resp;
	}

	@Override
	public final void run() {
		// This runs on the view's handler 100 ms after the tap, with the response captured at that
		// tap.
		SliderTab.showExpandedPanel(listener.owner, response);
	}
}
