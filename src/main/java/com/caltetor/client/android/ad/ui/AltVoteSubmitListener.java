/*
 * Submits an answer from a two-option tab. If the left option exists, it stops taking taps and
 * both options are restyled. The view then moves to ad state 6 and gets a small spinner in its
 * centre, which is stored on the tab. Finally the tab's vote percent is set to 0 and a
 * SubmitAnswerTask is started for the option.
 */
package com.caltetor.client.android.ad.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.caltetor.client.android.ad.fetch.SubmitAnswerTask;
import com.caltetor.client.android.view.CaltetorView;

final class AltVoteSubmitListener implements View.OnClickListener
{
	final TwoOptionTab owner;
	private final Drawable onDrawable;
	private final Drawable offDrawable;
	private final CaltetorView view;
	private final AbstractDrawableLoader option;

	AltVoteSubmitListener( TwoOptionTab owner, Drawable drawable1, Drawable drawable2, CaltetorView paramCaltetorView, AbstractDrawableLoader paramAdvertisementImpl )
	{
		this.owner = owner;
		this.onDrawable = drawable1;
		this.offDrawable = drawable2;
		this.view = paramCaltetorView;
		this.option = paramAdvertisementImpl;
	}

	public final void onClick( View paramView )
	{
		// Only the left option's tap handler is removed here. The right option keeps whatever
		// listener it already has.
		if ( this.owner.leftOption != null )
		{
			this.owner.leftOption.setOnClickListener( null );
			this.owner.leftOption.setBackgroundDrawable( this.onDrawable );
			this.owner.rightOption.setBackgroundDrawable( this.offDrawable );
		}
		this.view.setAdState( 6 );
		this.owner.loadingBar = new ProgressBar( this.view.getContext(), null, android.R.attr.progressBarStyleSmall );
		// -2 is WRAP_CONTENT, so the spinner takes its natural size in both directions.
		RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams( -2, -2 );
		localLayoutParams.addRule( RelativeLayout.CENTER_IN_PARENT );
		this.owner.loadingBar.setLayoutParams( localLayoutParams );
		this.owner.loadingBar.setPadding( 5, 5, 5, 5 );
		// The spinner is kept in the tab's loadingBar so that RemoveProgressListener can later
		// detach it and clear the field.
		this.view.addView( this.owner.loadingBar );
		this.owner.votePercent = 0;
		new SubmitAnswerTask( this.view, this.option ).start();
	}
}
