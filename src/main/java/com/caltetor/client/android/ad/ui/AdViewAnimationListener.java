/*
 * Animation listener for the ad view: at start it brings the frame to the front, and at end it
 * removes the controller's spinner from the ad view and hides that view.
 */
package com.caltetor.client.android.ad.ui;

import android.view.View;
import android.view.animation.Animation;

import com.caltetor.client.android.view.InvisibleFrame;
import com.caltetor.client.android.view.CaltetorView;

final class AdViewAnimationListener implements Animation.AnimationListener
{
	AdViewAnimationListener(RatingPrompt adcontroller, InvisibleFrame frame, CaltetorView adView1)
	{
		controller = adcontroller;
		this.frame = frame;
		adView = adView1;
	}

	@Override
	public final void onAnimationEnd(Animation animation)
	{
		adView.removeView(controller.spinner);
		// Clearing the shared field means the controller no longer points at a spinner that has
		// already been detached.
		controller.spinner = null;
		adView.setVisibility(View.INVISIBLE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public final void onAnimationStart(Animation animation)
	{
		frame.bringToFront();
	}

	final RatingPrompt controller;
	private final InvisibleFrame frame;
	private final CaltetorView adView;
}
