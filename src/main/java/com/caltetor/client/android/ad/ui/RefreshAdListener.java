/*
 * A tap sets ad state 5 and asks the view for a fresh ad. These are the same two steps
 * QuestionBannerCallback takes once it has cleared its frame.
 */
package com.caltetor.client.android.ad.ui;

import android.view.View;

import com.caltetor.client.android.view.CaltetorView;

final class RefreshAdListener implements android.view.View.OnClickListener
{
	final TwoOptionTab owner;
	private final CaltetorView view;

	RefreshAdListener( TwoOptionTab twoOptionTab, CaltetorView paramCaltetorView )
	{
		this.owner = twoOptionTab;
		this.view = paramCaltetorView;
	}

	public final void onClick( View paramView )
	{
		this.view.setAdState( 5 );
		this.view.requestFreshAd();
	}
}
