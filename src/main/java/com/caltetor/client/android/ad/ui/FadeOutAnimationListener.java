/*
 * Drives a fade-out of the ad view. At the start it raises the InvisibleFrame above its siblings.
 * At the end it removes the owner's loading bar, clears the shared field and hides the view.
 */
package com.caltetor.client.android.ad.ui;

import android.view.View;
import android.view.animation.Animation;

import com.caltetor.client.android.view.InvisibleFrame;
import com.caltetor.client.android.view.CaltetorView;

final class FadeOutAnimationListener implements
		Animation.AnimationListener {

	final SliderTab owner;
	private final InvisibleFrame frame;
	private final CaltetorView adView;

	FadeOutAnimationListener(SliderTab sliderTab, InvisibleFrame invisibleFrame, CaltetorView view) {
		owner = sliderTab;
		frame = invisibleFrame;
		adView = view;
	}

	@Override
	public final void onAnimationEnd(Animation anim) {
		// remove the loading bar and hide the ad view
		adView.removeView(owner.loadingBar);
		// Clearing the shared field records that no loading bar is shown any more.
		owner.
		loadingBar = null;
		adView.setVisibility(View.INVISIBLE);
	}

	@Override
	public final void onAnimationRepeat(
			Animation anim) {
	}

	@Override
	public final void onAnimationStart(
			Animation anim) {
		frame.bringToFront();
	}
}
