/*
 * Listens to an animation on the panel. At its start the panel is raised above its siblings. At
 * its end the tab's spinner is detached from the view, the tab's reference to it is cleared, and
 * the view is hidden.
 */
package com.caltetor.client.android.ad.ui;

import android.view.View;
import android.view.animation.Animation;

import com.caltetor.client.android.view.InvisibleFrame;
import com.caltetor.client.android.view.CaltetorView;

final class RemoveProgressListener implements android.view.animation.Animation.AnimationListener
{
	final TwoOptionTab owner;
	private final InvisibleFrame panel;
	private final CaltetorView view;

	RemoveProgressListener( TwoOptionTab owner, InvisibleFrame paramInnerFrame, CaltetorView paramCaltetorView )
	{
		this.owner = owner;
		this.panel = paramInnerFrame;
		this.view = paramCaltetorView;
	}

	public final void onAnimationEnd( Animation paramAnimation )
	{
		// The field must still hold the spinner when it is removed, so removal comes before it is
		// set to null.
		this.view.removeView( this.owner.loadingBar );
		this.owner.loadingBar = null;
		// INVISIBLE, not GONE, so the view keeps its layout space while hidden.
		this.view.setVisibility( View.INVISIBLE );
	}

	public final void onAnimationRepeat( Animation paramAnimation )
	{
	}

	public final void onAnimationStart( Animation paramAnimation )
	{
		this.panel.bringToFront();
	}
}
