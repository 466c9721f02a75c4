/*
 * Submits an answer and marks the right option. Both options lose their tap handlers so neither
 * can submit again. The view moves to ad state 6, and a small centred spinner is added and kept on
 * the tab. The vote percent is set to 100 and a SubmitAnswerTask is started for the option. Only
 * after the task has started is the right option restyled with the given drawable.
 */
package com.caltetor.client.android.ad.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.caltetor.client.android.ad.fetch.SubmitAnswerTask;
import com.caltetor.client.android.view.CaltetorView;

final class SelectOtherOptionListener implements android.view.View.OnClickListener
{
	final TwoOptionTab owner;
	private final CaltetorView view;
	private final AbstractDrawableLoader option;
	private final Drawable drawable;

	SelectOtherOptionListener( TwoOptionTab owner, CaltetorView paramCaltetorView, AbstractDrawableLoader paramAdvertisementImpl, Drawable drawable )
	{
		this.owner = owner;
		this.view = paramCaltetorView;
		this.option = paramAdvertisementImpl;
		this.drawable = drawable;
	}

	public final void onClick( View paramView )
	{
		if ( this.owner.leftOption != null )
			this.owner.leftOption.setOnClickListener( null );
		if ( this.owner.rightOption != null )
			this.owner.rightOption.setOnClickListener( null );
		this.view.setAdState( 6 );
		this.owner.loadingBar = new ProgressBar( this.view.getContext(), null, android.R.attr.progressBarStyleSmall );
		// -2 is WRAP_CONTENT on both axes, and CENTER_IN_PARENT centres the spinner.
		RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams( -2, -2 );
		localLayoutParams.addRule( RelativeLayout.CENTER_IN_PARENT );
		this.owner.loadingBar.setLayoutParams( localLayoutParams );
		this.owner.loadingBar.setPadding( 5, 5, 5, 5 );
		this.view.addView( this.owner.loadingBar );
		this.owner.votePercent = 100;
		new SubmitAnswerTask( this.view, this.option ).start();
		this.owner.rightOption.setBackgroundDrawable( this.drawable );
	}
}
