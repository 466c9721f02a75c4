package com.caltetor.client.android.ad.ui;

/**
 * Stores the response on the owner and then shows its results tab; any exception is swallowed.
 */
final class DelayedReloadTask implements Runnable {

	final SliderTab owner;
	private final AdResponse response;

	
	DelayedReloadTask(SliderTab sliderTab, AdResponse resp) {
		owner = sliderTab;
		response = resp;
	}

	@Override
	public final void run() {
		try {
			owner.data = response;
			SliderTab.showResultsTab(owner, response);
		} catch (Exception e) {}
	}
}
