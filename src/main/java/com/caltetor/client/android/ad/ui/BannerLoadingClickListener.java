/*
 * Handles a tap on the banner: it sets ad state 3, removes the ad view's and close button's click
 * listeners, and shows a centred spinner. It then posts a DelayedAdShowTask that shows the result
 * panel 100 ms later.
 */
package com.caltetor.client.android.ad.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.caltetor.client.android.view.CaltetorView;

final class BannerLoadingClickListener implements View.OnClickListener
{
	BannerLoadingClickListener(RatingPrompt adcontroller, CaltetorView adView1, ImageView imageview, float f, AdResponse adResponse)
	{
		controller = adcontroller;
		adView = adView1;
		closeButton = imageview;
		density = f;
		response = adResponse;
	}

	@Override
	public final void onClick(View view)
	{

		adView.setAdState(3);
		// Dropping both listeners means further taps do nothing while the panel loads.
		adView.setOnClickListener(null);
		closeButton.setOnClickListener(null);
		controller.spinner = new ProgressBar(adView.getContext());
		// The size is 35 dp in pixels, rounded; at density 1.5 that is 35 × 1.5 + 0.5 = 53, so 53
		// px.
		android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams((int)(35F * density + 0.5F), (int)(35F * density + 0.5F));
		layoutparams.addRule(android.widget.RelativeLayout.CENTER_IN_PARENT);
		controller.spinner.setLayoutParams(layoutparams);
		controller.spinner.setPadding(5, 5, 5, 5);
		adView.addView(controller.spinner);
		adView.handler.postDelayed(new DelayedAdShowTask(this, response), 100L);
	}

	final RatingPrompt controller;
	private final CaltetorView adView;
	private final ImageView closeButton;
	private final float density;
	private final AdResponse response;
}
