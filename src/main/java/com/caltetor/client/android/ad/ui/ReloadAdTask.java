/*
 * TextAdCreative posts this to the view's handler after opening a link, so the fresh-ad request
 * runs on a later pass of that handler.
 */
package com.caltetor.client.android.ad.ui;

import com.caltetor.client.android.view.CaltetorView;

final class ReloadAdTask implements Runnable {

	final TextAdCreative creative;
	private final CaltetorView adView;

	ReloadAdTask(TextAdCreative textAdCreative,CaltetorView view) {
		creative = textAdCreative;
		adView = view;
	}

	@Override
	public final void run() {
		adView.requestFreshAd();
	}
}
