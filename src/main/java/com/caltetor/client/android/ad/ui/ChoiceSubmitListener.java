/*
 * Submits an answer from a two-option tab. When the left option exists, its tap handler is
 * removed, it gets the first drawable and the right option gets the second. Then the view moves to
 * ad state 6, a small centred spinner is added and stored on the tab, the vote percent is set to
 * 0, and a SubmitAnswerTask starts for the option.
 */
package com.caltetor.client.android.ad.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.caltetor.client.android.ad.fetch.SubmitAnswerTask;
import com.caltetor.client.android.view.CaltetorView;

final class ChoiceSubmitListener implements View.OnClickListener
{
	final TwoOptionTab owner;
	private final Drawable onDrawable;
	private final Drawable offDrawable;
	private final CaltetorView view;
	private final AbstractDrawableLoader option;

	ChoiceSubmitListener( TwoOptionTab twoOptionTab, Drawable drawable1, Drawable drawable2, CaltetorView paramCaltetorView, AbstractDrawableLoader adl )
	{
		this.owner = twoOptionTab;
		this.onDrawable = drawable1;
		this.offDrawable = drawable2;
		this.view = paramCaltetorView;
		this.option = adl;
	}

	public final void onClick( View paramView )
	{
		// The left option's listener is cleared so that it cannot submit twice. The right option's
		// listener is left as it is.
		if ( this.owner.leftOption != null )
		{
			this.owner.leftOption.setOnClickListener( null );
			this.owner.leftOption.setBackgroundDrawable( this.onDrawable );
			this.owner.rightOption.setBackgroundDrawable( this.offDrawable );
		}
		this.view.setAdState( 6 );
		this.owner.loadingBar = new ProgressBar( this.view.getContext(), null, android.R.attr.progressBarStyleSmall );
		// -2 means WRAP_CONTENT on both axes.
		RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams( -2, -2 );
		localLayoutParams.addRule( RelativeLayout.CENTER_IN_PARENT );
		this.owner.loadingBar.setLayoutParams( localLayoutParams );
		this.owner.loadingBar.setPadding( 5, 5, 5, 5 );
		this.view.addView( this.owner.loadingBar );
		this.owner.votePercent = 0;
		new SubmitAnswerTask( this.view, this.option ).start();
	}
}
