/*
 * On a click, collapses the clicked view's width to zero about its left edge over 500 ms and keeps
 * that final state. A HintRemoveListener then detaches the view from its parent once the collapse
 * ends.
 */
package com.caltetor.client.android.ad.ui;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.ScaleAnimation;

final class HintDismissListener implements OnClickListener {

	final HintToggleListener host;

	HintDismissListener(HintToggleListener father) {
		this.host = father;
	}

	public void onClick(View v) {

		ScaleAnimation slideAminimation = new ScaleAnimation(1F, 0F, 1F, 1F, ScaleAnimation.RELATIVE_TO_SELF, 0, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		slideAminimation.setDuration(500);
		slideAminimation.setFillAfter(true);
		slideAminimation.setAnimationListener(new HintRemoveListener(
				host.owner, v));

		v.startAnimation(slideAminimation);
	}
}
