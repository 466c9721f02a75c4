package com.caltetor.client.android.ad.ui;

import android.view.View;

import com.caltetor.client.android.view.CloseCallback;
import com.caltetor.client.android.view.InvisibleFrame;
import com.caltetor.client.android.view.CaltetorView;

/**
 * Runs when the browser closes. It clears the content frame and asks for the next ad.
 */
final class QuestionBannerCallback implements CloseCallback
{
	final QuestionBanner owner;

	QuestionBannerCallback( QuestionBanner questionBanner )
	{
		this.owner = questionBanner;
	}

	@Override
	public final void onClosed()
	{
		// If either weak reference has been cleared, nothing happens and no new ad is requested.
		CaltetorView localCaltetorView = (CaltetorView) this.owner.viewRef.get();
		if ( localCaltetorView != null )
		{
			InvisibleFrame localInvisibleFrame = (InvisibleFrame) localCaltetorView.contentRef.get();
			if ( localInvisibleFrame != null )
			{
				// GONE removes the frame from layout before its children are dropped; state 5 lets
				// the fresh ad be requested at once.
				localInvisibleFrame.setVisibility( View.GONE );
				localInvisibleFrame.removeAllViews();
				localCaltetorView.setAdState(5);
				localCaltetorView.requestFreshAd();
			}
		}
	}
}
