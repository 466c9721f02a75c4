/*
 * A tap on the banner sets the view's ad state to 6 and starts a SubmitAnswerTask for the view and
 * the stored loader.
 */
package com.caltetor.client.android.ad.ui;

import android.view.View;

import com.caltetor.client.android.ad.fetch.SubmitAnswerTask;
import com.caltetor.client.android.view.CaltetorView;

final class BannerReloadClickListener implements View.OnClickListener {

	final TextAdCreative creative;
	private final CaltetorView adView;
	private final AbstractDrawableLoader loader;

	BannerReloadClickListener(TextAdCreative textAdCreative, CaltetorView view,
			AbstractDrawableLoader abstractDrawableLoader) {
		creative = textAdCreative;
		adView = view;
		loader = abstractDrawableLoader;
	}

	@Override
	public final void onClick(View v) {
		adView.setAdState(6);
		SubmitAnswerTask qSub = 
			new SubmitAnswerTask(adView, loader);
		// A new task object is built for each click, so each click runs its own submission.
		qSub.start();
	}
}
