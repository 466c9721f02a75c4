/*
 * Runs later to begin an answer submission unless the owner is being touched. It disables the
 * slider and adds a 35 dp progress bar to the owner's panel, centred horizontally and aligned to
 * the top of the view with id 3949443. It then starts a SubmitAnswerTask for the ad view and the
 * given SliderTab.
 */
package com.caltetor.client.android.ad.ui;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.caltetor.client.android.ad.fetch.SubmitAnswerTask;
import com.caltetor.client.android.view.CaltetorView;

final class ProgressCenterTask implements Runnable {

	final SliderTab owner;
	private final Context context;
	private final SliderTab ad;

	ProgressCenterTask(SliderTab sliderTab, Context ctx,
			SliderTab sliderAd2) {
		owner = sliderTab;
		context = ctx;
		ad = sliderAd2;
	}

	@Override
	public final void run() {
		if(!owner.touching) {
			final float scale = context.getResources().getDisplayMetrics().density;
			CaltetorView qView = (CaltetorView) 
			owner.viewRef.get();
			// viewRef.get() can return null; then no bar is added and nothing is submitted.
			if (qView != null) {
				owner.slider.setEnabled(false);
				owner.loadingBar = 
					new ProgressBar(context);
				RelativeLayout.LayoutParams layout =
					new RelativeLayout.LayoutParams(
							(int) (35 * scale + 0.5f), 
							(int) (35 * scale + 0.5f));
				layout.addRule(
						RelativeLayout.CENTER_HORIZONTAL);
				layout.addRule(
						RelativeLayout.ALIGN_TOP, 
						3949443);
				owner.loadingBar.setLayoutParams(layout);
				owner.loadingBar.setPadding(5, 5, 5, 5);
				owner.panel.addView(owner.loadingBar);
				SubmitAnswerTask qSub = 
					new SubmitAnswerTask(qView, 
							ad);
				qSub.start();
			}
		}
	}
}
