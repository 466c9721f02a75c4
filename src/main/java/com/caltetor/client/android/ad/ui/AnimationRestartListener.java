package com.caltetor.client.android.ad.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * Chains animations: when any animation it listens to ends, the target view's current animation is
 * cleared and the stored next animation is started on it.
 */
final class AnimationRestartListener implements Animation.AnimationListener
{
final RatingPrompt controller;
private Animation animation;
private View target;

	public AnimationRestartListener(RatingPrompt adcontroller, Animation nextAnimation, View targetView)
	{
		controller = adcontroller;
		animation = nextAnimation;
		target = targetView;
	}

	@Override
	public final void onAnimationEnd(Animation animation)
	{
		target.clearAnimation();
		// this.animation is the stored next animation, not the one that just ended; if that
		// animation carries this same listener, the cycle repeats on every end.
		target.startAnimation(this.animation);
	}
 
	@Override
	public final void onAnimationRepeat(Animation animation){}

	@Override
	public final void onAnimationStart(Animation animation){}

}
