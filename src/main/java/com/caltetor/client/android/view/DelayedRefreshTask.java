package com.caltetor.client.android.view;

import com.caltetor.client.android.ad.ui.AbstractDrawableLoader;

/**
 * When an ad is first retrieved, the view registers a call to refresh the
 * ad after a fixed delay.
 *
 */
final class DelayedRefreshTask implements Runnable {
	// ad that has been loaded
	private final AbstractDrawableLoader ad;
	/**
	 * The view is held strongly until the handler runs this task.
	 */
	private final CaltetorView view;

	/**
	 * Instantiates a new delayed refresh task.
	 *
	 * @param view the view
	 * @param ad the ad
	 */
	DelayedRefreshTask(CaltetorView view, AbstractDrawableLoader ad) {
		this.view = view;
		this.ad = ad;
	}

	/**
	 * Executed based on a timed handler. Request that the view kick off a
	 * a thread to download the next ad to be shown, as long as the view is
	 * still visible, and the ad has not changed.
	 */
	@Override
	public final void run() {
		// make sure that the ad hasn't changed before kicking off a new
		// ad request
		if ( (view.currentAd != null) && (view.currentAd == ad) && view.isShown() && (view.adState.state == 1) ) {
			// Runs only if the same ad is still current, shown, and in state 1. A newer ad or a
			// queued state cancels it.
			view.requestFreshAd();
		}
	}
}
