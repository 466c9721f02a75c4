/*
 * When a hide animation ends, this takes the frame out of layout, drops all its children, and then
 * calls the tab's static clearExpandedLayout with the owning tab.
 */
package com.caltetor.client.android.ad.ui;

import android.view.View;
import android.view.animation.Animation;

import com.caltetor.client.android.view.InvisibleFrame;

final class HideAnimationListener implements android.view.animation.Animation.AnimationListener
{
	final TwoOptionTab owner;
	private final InvisibleFrame view;

	HideAnimationListener( TwoOptionTab twoOptionTab, InvisibleFrame paramInnerFrame )
	{
		this.owner = twoOptionTab;
		this.view = paramInnerFrame;
	}

	public final void onAnimationEnd( Animation paramAnimation )
	{
		// GONE removes the frame's space from layout before its children are discarded.
		this.view.setVisibility( View.GONE );
		this.view.removeAllViews();
		TwoOptionTab.clearExpandedLayout( this.owner );
	}

	public final void onAnimationRepeat( Animation paramAnimation )
	{
	}

	public final void onAnimationStart( Animation paramAnimation )
	{
	}
}
