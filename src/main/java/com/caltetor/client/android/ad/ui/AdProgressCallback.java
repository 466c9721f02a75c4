/*
 * Adds a small loading spinner to the controller's panel when a value is chosen, records that
 * value as the controller's rating, and then starts a SubmitAnswerTask for the ad view. The
 * spinner is stored in the controller's field so other listeners can find and remove it later.
 */
package com.caltetor.client.android.ad.ui;

import android.widget.ProgressBar;

import com.caltetor.client.android.ad.fetch.SubmitAnswerTask;
import com.caltetor.client.android.view.InvisibleFrame;
import com.caltetor.client.android.view.CaltetorView;
import com.caltetor.client.android.view.ValueListener;

final class AdProgressCallback
	implements ValueListener
{
	AdProgressCallback(RatingPrompt adcontroller, InvisibleFrame frame, CaltetorView adView1, RatingPrompt adcontroller1)
	{
		controller = adcontroller;
		this.frame = frame;
		adView = adView1;
		adController = adcontroller1;
	}

	@Override
	public final void onValueChanged(int value)
	{
		// The 35 dp size is turned into pixels and rounded; at density 2.0 that is 35 × 2.0 + 0.5
		// = 70.5, which truncates to 70 px.
		float density = frame.getResources().getDisplayMetrics().density;
		controller.spinner = new ProgressBar(controller.panel.getContext(), null, android.R.attr.progressBarStyleSmall);
		android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams((int)(35F * density + 0.5F), (int)(35F * density + 0.5F));
		layoutparams.addRule(android.widget.RelativeLayout.CENTER_HORIZONTAL);
		// align the spinner's top with the view whose id is 3949443
		layoutparams.addRule(android.widget.RelativeLayout.ALIGN_TOP, 3949443);
		controller.spinner.setLayoutParams(layoutparams);
		controller.spinner.setPadding(5, 5, 5, 5);
		controller.panel.addView(controller.spinner);
			// The rating is assigned before the task is created and started.
			controller.rating = value;
			(new SubmitAnswerTask(adView, adController)).start();
	}
	final RatingPrompt controller;
	private final InvisibleFrame frame;
	private final CaltetorView adView;
	private final RatingPrompt adController;

}
