/*
 * When an animation ends, schedules RemoveViewTask 300 ms later to detach the view. The view field
 * is package-visible because that task reads it, and a failure to post is only printed.
 */
package com.caltetor.client.android.ad.ui;

import android.view.View;
import android.view.animation.Animation;

final class RemoveViewAnimationListener implements Animation.AnimationListener {

	final SliderTab owner;
	View view;

	public RemoveViewAnimationListener(SliderTab base, View view2) {
		owner = base;
		view = view2;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		try {
			view.postDelayed(
				new RemoveViewTask(
				this), 
				300);
		} catch (Exception e) {
			e.printStackTrace();
		}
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
