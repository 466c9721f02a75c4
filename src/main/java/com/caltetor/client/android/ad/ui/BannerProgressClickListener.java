/*
 * A click sets the view to ad state 3 and removes the click listeners from the view and the icon,
 * so further taps do nothing. It then shows a progress bar in the centre, stored on the owner so a
 * later step can remove it. 100 ms later, BannerProgressDelayTask shows the expanded panel with
 * the stored response.
 */
package com.caltetor.client.android.ad.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.caltetor.client.android.view.CaltetorView;

/**
 * Same as ProgressOnClickListener, but the delayed reload goes through BannerProgressDelayTask.
 */
final class BannerProgressClickListener implements View.OnClickListener {

	final SliderTab owner;
	private final CaltetorView adView;
	private final ImageView icon;
	private final float density;
	private final AdResponse response;

	BannerProgressClickListener(SliderTab sliderTab, CaltetorView v, ImageView imageView,
			float f, AdResponse resp) {
		owner = sliderTab;
		adView = v;
		icon = imageView;
		density = f;
		response = resp;
	}

	@Override
	public final void onClick(View v) {
		adView.setAdState(3);
		adView.setOnClickListener(null);
		icon.setOnClickListener(null);
		owner.loadingBar = 
			new ProgressBar(
					adView.getContext());
		// 35 dp is converted to pixels with rounding: at density 1.5 this is 35*1.5+0.5 = 53 px.
		RelativeLayout.LayoutParams layout =
			new RelativeLayout.LayoutParams(
					(int) (35 * density + 0.5f), 
					(int) (35 * density + 0.5f));
		layout.addRule(
				RelativeLayout.CENTER_IN_PARENT);
		owner.loadingBar.setLayoutParams(
				layout);
		owner.loadingBar.setPadding(
				5, 5, 5, 5);
		adView.addView(owner.loadingBar);
		adView.handler.postDelayed(
				new BannerProgressDelayTask(this, response), 
				100);
	}
}
