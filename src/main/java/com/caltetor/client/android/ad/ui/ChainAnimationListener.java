/*
 * Chains two animations on one view: when the first ends, the view's animation is cleared and the
 * stored next animation starts.
 */
package com.caltetor.client.android.ad.ui;

import android.view.View;
import android.view.animation.Animation;

final class ChainAnimationListener implements Animation.AnimationListener {

	final SliderTab owner;
	private Animation nextAnimation;
	private View view;

	public ChainAnimationListener(SliderTab base, Animation animation, View view2) {
		owner = base;
		nextAnimation = animation;
		view = view2;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// Clearing first drops the finished animation's held transform before the next one begins.
		view.clearAnimation();
		view.startAnimation(nextAnimation);
	}

	@Override
	public final void onAnimationRepeat(
			Animation animation) {
	}

	@Override
	public final void onAnimationStart(
			Animation animation) {
	}
}
