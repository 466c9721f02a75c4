/*
 * Submits an answer from a two-option tab, mirroring AltVoteSubmitListener but keyed on the right
 * option. If the right option exists, it stops taking taps and both options are restyled. The view
 * moves to ad state 6 and shows a small centred spinner held by the tab. The vote percent is set
 * to 100 and a SubmitAnswerTask is started for the option.
 */
package com.caltetor.client.android.ad.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.caltetor.client.android.ad.fetch.SubmitAnswerTask;
import com.caltetor.client.android.view.CaltetorView;

final class ChoiceSubmitAltListener implements View.OnClickListener
{
	final TwoOptionTab owner;
	private final Drawable onDrawable;
	private final Drawable offDrawable;
	private final CaltetorView view;
	private final AbstractDrawableLoader option;

	ChoiceSubmitAltListener( TwoOptionTab owner, Drawable drawable1, Drawable drawable2, CaltetorView paramCaltetorView, AbstractDrawableLoader paramAdvertisementImpl )
	{
		this.owner = owner;
		this.onDrawable = drawable1;
		this.offDrawable = drawable2;
		this.view = paramCaltetorView;
		this.option = paramAdvertisementImpl;
	}

	public final void onClick( View view )
	{
		// The guard tests only the right option, yet the block also restyles the left one.
		if ( this.owner.rightOption != null )
		{
			this.owner.rightOption.setOnClickListener( null );
			this.owner.leftOption.setBackgroundDrawable( this.onDrawable );
			this.owner.rightOption.setBackgroundDrawable( this.offDrawable );
		}
		this.view.setAdState( 6 );
		this.owner.loadingBar = new ProgressBar( this.view.getContext(), null, android.R.attr.progressBarStyleSmall );
		// -2 is WRAP_CONTENT for both width and height. CENTER_IN_PARENT places the spinner in the
		// middle of the view.
		RelativeLayout.LayoutParams paramLayoutParams = new RelativeLayout.LayoutParams( -2, -2 );
		paramLayoutParams.addRule( RelativeLayout.CENTER_IN_PARENT );
		this.owner.loadingBar.setLayoutParams( paramLayoutParams );
		this.owner.loadingBar.setPadding( 5, 5, 5, 5 );
		this.view.addView( this.owner.loadingBar );
		// This listener records 100. The left-keyed listeners record 0.
		this.owner.votePercent = 100;
		new SubmitAnswerTask( this.view, this.option ).start();
	}
}
