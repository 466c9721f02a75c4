/*
 * Refresh button handler: on each click it sets the ad view to state 5 and then asks it for a
 * fresh ad, in that order.
 */
package com.caltetor.client.android.ad.ui;

import android.view.View;

import com.caltetor.client.android.view.CaltetorView;

final class RefreshClickListener implements View.OnClickListener
{
	RefreshClickListener(RatingPrompt adcontroller, CaltetorView adView1)
	{
		controller = adcontroller;
		adView = adView1;
	}

	@Override
	public final void onClick(View view)
	{
		adView.setAdState(5);
		adView.requestFreshAd();
	}

	final RatingPrompt controller;
	private final CaltetorView adView;
}
