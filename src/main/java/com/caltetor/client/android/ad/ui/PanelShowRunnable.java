/*
 * Runs once the panel is laid out, then sizes the owner's spinner to the panel's shape and
 * attaches it with the owner's callback. It shows the panel and zooms the spinner in from its
 * centre. UrlLoadAnimationListener loads the ad's target URL as soon as the zoom begins.
 */
package com.caltetor.client.android.ad.ui;

import android.view.Gravity;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.caltetor.client.android.view.InvisibleFrame;

final class PanelShowRunnable implements Runnable {

	final QuestionBanner owner;
	private final AdResponse data;
	private final InvisibleFrame panel;

	PanelShowRunnable(QuestionBanner owner, final InvisibleFrame panel,
			final AdResponse data) {
		this.owner = owner;
		this.panel = panel;
		this.data = data;
	}

	public void run() {

		// A ratio above 1 means a wide panel: 480x320 gives 1.5 and a 474x318 box. A 0x0 panel
		// gives NaN and takes the 310x400 branch.
		float dimScale = panel.getWidth()
				/ (float) panel.getHeight();
		if (dimScale > 1) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(474, 318);
			params.gravity = Gravity.CENTER;
			owner.spinner.setLayoutParams(params);

		} else {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(310, 400);
			params.gravity = Gravity.CENTER;
			owner.spinner.setLayoutParams(params);
		}

		owner.spinner.setVisibility(View.INVISIBLE);
		owner.spinner.setCallback(owner.callback);

		panel.addView(owner.spinner);
		// The spinner stays hidden until the animation start listener makes it visible.
		owner.spinner.setVisibility(View.INVISIBLE);
		panel.setVisibility(View.VISIBLE);

		// Zooms from nothing to full size about the centre (both pivots at half its own size).
		ScaleAnimation animation = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(600);

		animation.setAnimationListener(new UrlLoadAnimationListener(this, data));
		owner.spinner.startAnimation(animation);
	}

}
