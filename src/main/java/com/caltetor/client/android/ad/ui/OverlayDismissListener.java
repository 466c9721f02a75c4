/*
 * A tap on the info overlay collapses it toward its left edge over 500 ms and holds it collapsed.
 * Removal is then handed to OverlayRemoveListener together with the toggle listener's tab.
 */
package com.caltetor.client.android.ad.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

final class OverlayDismissListener implements android.view.View.OnClickListener
{
	final ResultsToggleListener owner;

	OverlayDismissListener( ResultsToggleListener owner )
	{
		this.owner = owner;
	}

	public final void onClick( View v )
	{
		// The x scale goes from 1 to 0 around a pivot at x 0 and y 0.5 of the view itself, so the
		// left edge stays put. The y scale stays at 1.
		ScaleAnimation shrink = new ScaleAnimation( 1.0F, 0.0F, 1.0F, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F );
		shrink.setDuration( 500L );
		shrink.setFillAfter( true );
		shrink.setAnimationListener( new OverlayRemoveListener(owner.owner, v ) );
		v.startAnimation( shrink );
	}
}
