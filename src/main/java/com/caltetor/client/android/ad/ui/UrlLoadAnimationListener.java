/*
 * When the spinner's zoom-in animation starts, loads the ad response's target URL into the owner's
 * spinner, logs it and makes the spinner visible. End and repeat events do nothing.
 */
package com.caltetor.client.android.ad.ui;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

final class UrlLoadAnimationListener implements AnimationListener {

	final PanelShowRunnable parent;
	private final AdResponse data;


	public UrlLoadAnimationListener(PanelShowRunnable parent, final AdResponse data) {
		this.parent = parent;
		this.data = data;
	}

	public void onAnimationEnd(Animation animation) {
		
	}

	public void onAnimationRepeat(Animation animation) {
		
	}

	public void onAnimationStart(Animation animation) {
		// Loading here, at the start rather than the end, lets the page fetch overlap the 600 ms
		// zoom.
		parent.owner.spinner.loadUrl(data.getTargetUrl());
		Log.e("webquestionaire", "load url: " + data.getTargetUrl());
		parent.owner.spinner.setVisibility(View.VISIBLE);
	}

}
