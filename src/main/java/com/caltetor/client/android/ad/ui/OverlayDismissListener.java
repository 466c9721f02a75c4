package com.caltetor.client.android.ad.ui;

import android.view.View;
import android.view.animation.ScaleAnimation;

/**
 * Closes the info overlay when the overlay itself is tapped. It uses the same shrink and remove
 * steps as ResultsToggleListener.
 */
final class OverlayDismissListener implements android.view.View.OnClickListener
{
	final ResultsToggleListener owner;

	OverlayDismissListener( ResultsToggleListener owner )
	{
		this.owner = owner;
	}

	public final void onClick( View paramView1 )
	{
		ScaleAnimation localScaleAnimation = new ScaleAnimation( 1.0F, 0.0F, 1.0F, 1.0F, 1, 0.0F, 1, 0.5F );
		localScaleAnimation.setDuration( 500L );
		localScaleAnimation.setFillAfter( true );
		// Passes the outer TwoOptionTab to the remove listener, not this listener.
		localScaleAnimation.setAnimationListener( new RemoveViewAnimationListener2(owner.owner, paramView1 ) );
		paramView1.startAnimation( localScaleAnimation );
	}
}
