package com.caltetor.client.android.ad.ui;

import android.view.animation.Animation;

/**
 * Base of the listeners that only act when an ad's animation ends.
 */
abstract class AdBaseListener implements Animation.AnimationListener {

	/**
	 * The loader argument is neither stored nor used here.
	 */
	AdBaseListener(AbstractDrawableLoader loader) {
	}

	/**
	 * Start and repeat do nothing, so subclasses only implement onAnimationEnd.
	 */
	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
