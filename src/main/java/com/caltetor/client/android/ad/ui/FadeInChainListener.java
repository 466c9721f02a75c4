/*
 * First stage of a two-stage fade-in of the tab's options. When the animation this listener
 * watches ends, the left option is made visible and the right option fades in. FadeInEndListener
 * then finishes the sequence. The view and option are only carried forward to that next listener.
 */
package com.caltetor.client.android.ad.ui;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.caltetor.client.android.view.CaltetorView;

final class FadeInChainListener implements android.view.animation.Animation.AnimationListener
{
	final TwoOptionTab owner;
	private final CaltetorView view;
	private final AbstractDrawableLoader option;

	FadeInChainListener( TwoOptionTab twoOptionTab, CaltetorView caltetorView, AbstractDrawableLoader option )
	{
		this.owner = twoOptionTab;
		this.view = caltetorView;
		this.option = option;
	}

	public final void onAnimationEnd( Animation paramAnimation )
	{
		this.owner.leftOption.setVisibility( View.VISIBLE );
		// The fade runs from alpha 0 to 1 over 500 ms. The right option is made visible only when
		// FadeInEndListener sees this fade end.
		AlphaAnimation localAlphaAnimation = new AlphaAnimation( 0.0F, 1.0F );
		localAlphaAnimation.setDuration( 500L );
		localAlphaAnimation.setAnimationListener( new FadeInEndListener(this, this.view, this.option ) );
		this.owner.rightOption.startAnimation( localAlphaAnimation );
	}

	public final void onAnimationRepeat( Animation paramAnimation )
	{
	}

	public final void onAnimationStart( Animation paramAnimation )
	{
	}
}
