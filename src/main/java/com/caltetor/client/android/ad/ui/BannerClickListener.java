/*
 * On a banner click, sets the view's ad state to 5 and then asks it for a fresh ad.
 */
package com.caltetor.client.android.ad.ui;

import android.view.View;

import com.caltetor.client.android.view.CaltetorView;

final class BannerClickListener implements View.OnClickListener {

	final SliderTab owner;
	private final CaltetorView adView;

	BannerClickListener(SliderTab sliderTab, CaltetorView view) {
		owner = sliderTab;
		adView = view;
	}

	@Override
	public final void onClick(View v) {
		adView.setAdState(5);
		adView.requestFreshAd();

	}
}
