/*
 * Submits an answer from a two-option tab. When the right option exists, it stops taking taps, the
 * left option gets the first drawable and the right option gets the second. The view then moves to
 * ad state 6 and shows a small centred spinner held by the tab. The vote percent is set to 100 and
 * a SubmitAnswerTask starts for the option.
 */
package com.caltetor.client.android.ad.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.caltetor.client.android.ad.fetch.SubmitAnswerTask;
import com.caltetor.client.android.view.CaltetorView;

final class VoteSubmitListener implements View.OnClickListener
{
	final TwoOptionTab owner;
	private final Drawable onDrawable;
	private final Drawable offDrawable;
	private final CaltetorView view;
	private final AbstractDrawableLoader option;

	VoteSubmitListener( TwoOptionTab twoOptionTab, Drawable drawable1, Drawable drawable2, CaltetorView paramCaltetorView, AbstractDrawableLoader adl )
	{
		this.owner = twoOptionTab;
		this.onDrawable = drawable1;
		this.offDrawable = drawable2;
		this.view = paramCaltetorView;
		this.option = adl;
	}

	public final void onClick( View paramView )
	{
		// Only the right option's listener is cleared. The left option keeps its own.
		if ( this.owner.rightOption != null )
		{
			this.owner.rightOption.setOnClickListener( null );
			this.owner.leftOption.setBackgroundDrawable( this.onDrawable );
			this.owner.rightOption.setBackgroundDrawable( this.offDrawable );
		}
		this.view.setAdState( 6 );
		this.owner.loadingBar = new ProgressBar( this.view.getContext(), null, android.R.attr.progressBarStyleSmall );
		// -2 is WRAP_CONTENT for width and height.
		RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams( -2, -2 );
		localLayoutParams.addRule( RelativeLayout.CENTER_IN_PARENT );
		this.owner.loadingBar.setLayoutParams( localLayoutParams );
		this.owner.loadingBar.setPadding( 5, 5, 5, 5 );
		this.view.addView( this.owner.loadingBar );
		this.owner.votePercent = 100;
		new SubmitAnswerTask( this.view, this.option ).start();
	}
}
