package com.caltetor.client.android.ad.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * It removes the target view from its parent through TipRemoveTask, 300 ms after the collapse
 * animation ends.
 */
final class TipCollapseListener implements Animation.AnimationListener {
	
	/**
	 * This field is not final. TipRemoveTask reads it when it runs, so a change made before then
	 * changes which view is removed.
	 */
	View target;
	final RatingPrompt controller;
	
	public TipCollapseListener(RatingPrompt adcontroller, View targetView) {
		controller = adcontroller;
		target = targetView;
	}

	@Override
	public final void onAnimationEnd(Animation animation)
	{
		try{
			// Removal waits 300 ms after the collapse ends; a failed post is only printed, not
			// rethrown.
			target.postDelayed(new TipRemoveTask(this), 300L);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation){}

	@Override
	public final void onAnimationStart(Animation animation){}

}
