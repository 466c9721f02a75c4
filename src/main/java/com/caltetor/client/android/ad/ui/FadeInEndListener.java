/*
 * Last stage of the option fade-in. Once the right option's fade ends, it is made visible, both
 * options are enabled, and the option is passed to the view's handleNewAd.
 */
package com.caltetor.client.android.ad.ui;

import android.view.View;
import android.view.animation.Animation;

import com.caltetor.client.android.view.CaltetorView;

final class FadeInEndListener implements android.view.animation.Animation.AnimationListener
{
	final FadeInChainListener parent;
	private final CaltetorView view;
	private final AbstractDrawableLoader option;

	FadeInEndListener( FadeInChainListener t, CaltetorView caltetorView, AbstractDrawableLoader option )
	{
		this.parent = t;
		this.view = caltetorView;
		this.option = option;
	}

	public final void onAnimationEnd( Animation paramAnimation )
	{
		this.parent.owner.rightOption.setVisibility( View.VISIBLE );
		// The options become tappable only here, after both have appeared, so no tap can land
		// halfway through the fade.
		this.parent.owner.leftOption.setEnabled( true );
		this.parent.owner.rightOption.setEnabled( true );
		this.view.handleNewAd( this.option );
	}

	public final void onAnimationRepeat( Animation paramAnimation )
	{
	}

	public final void onAnimationStart( Animation paramAnimation )
	{
	}
}
