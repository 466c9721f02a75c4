/*
 * Runs later to begin an answer submission unless the owner is being touched. It disables the
 * slider, centres a progress bar in the ad view itself, sets the view's ad state to 6 and starts a
 * SubmitAnswerTask.
 */
package com.caltetor.client.android.ad.ui;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.caltetor.client.android.ad.fetch.SubmitAnswerTask;
import com.caltetor.client.android.view.CaltetorView;

final class ProgressStartTask implements Runnable {

	final SliderTab owner;
	private final Context context;
	private final SliderTab ad;

	ProgressStartTask(SliderTab origin, Context ctx, SliderTab sliderAd) {
		owner = origin;
		context = ctx;
		ad = sliderAd;
	}

	@Override
	public final void run() {
		if(!owner.touching) {
			final float scale = context.getResources().getDisplayMetrics().density;
			CaltetorView qView = (CaltetorView) 
			owner.viewRef.get();
			if (qView != null) {
				owner.slider.setEnabled(false);
				owner.loadingBar = 
					new ProgressBar(context);
				// Width is 35 dp rounded, while height is half of 35 dp truncated: at density 1.0
				// that gives 35 by 17 px.
				RelativeLayout.LayoutParams layout =
					new RelativeLayout.LayoutParams(
							(int) (35 * scale + 0.5f), 
							(int) (0.5f * (35 * scale)));
				layout.addRule(
						RelativeLayout.CENTER_IN_PARENT);
				owner.loadingBar.setLayoutParams(layout);
				owner.loadingBar.setPadding(5, 5, 5, 5);
				qView.addView(owner.loadingBar);
				qView.setAdState(6);
				SubmitAnswerTask qSub = 
					new SubmitAnswerTask(qView, 
							ad);
				qSub.start();
			}
		}
	}
}
