/*
 * Once a collapse animation ends, posts a ViewRemover on the target view to run 300 ms later,
 * which detaches the view. Start and repeat events are ignored.
 */
package com.caltetor.client.android.ad.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

final class HintRemoveListener implements AnimationListener {

	final QuestionBanner owner;
	View target;

	public HintRemoveListener(QuestionBanner owner, View target) {
		this.owner = owner;
		this.target = target;
	}

	public void onAnimationEnd(Animation animation) {

		try {
			target.postDelayed(new ViewRemover(this), 300);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onAnimationRepeat(Animation animation) {

	}

	public void onAnimationStart(Animation animation) {

	}

}
