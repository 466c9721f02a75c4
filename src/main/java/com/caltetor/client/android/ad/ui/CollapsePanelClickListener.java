/*
 * Collapses the clicked panel horizontally to zero width over 500 ms, pinned at its left edge,
 * then hands it to CollapseAnimationListener for removal.
 */
package com.caltetor.client.android.ad.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

final class CollapsePanelClickListener implements View.OnClickListener {

	final ExpandPanelClickListener listener;

	CollapsePanelClickListener(ExpandPanelClickListener expandPanelClickListener) {
		listener = expandPanelClickListener;
	}

	@Override
	public final void onClick(View v) {
		ScaleAnimation animScale =
			new ScaleAnimation(1.0f,
				0f, 1.0f, 1.0f,
				Animation.RELATIVE_TO_SELF,
				0,
				Animation.RELATIVE_TO_SELF,
				0.5f);
		animScale.setDuration(500);
		// Fill-after keeps the panel at zero width until the delayed removal, so it does not
		// spring back.
		animScale.setFillAfter(true);
		CollapseAnimationListener listener =
			new CollapseAnimationListener(
					this.listener.creative, v);
		animScale.setAnimationListener(
				listener);

		v.startAnimation(animScale);
	}
}
