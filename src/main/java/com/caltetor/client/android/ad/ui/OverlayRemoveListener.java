/*
 * After the collapse animation ends, this waits 300 ms and then detaches the target view through
 * RemoveViewRunnable, which reads target from this listener.
 */
package com.caltetor.client.android.ad.ui;

import android.view.View;
import android.view.animation.Animation;

final class OverlayRemoveListener implements android.view.animation.Animation.AnimationListener
{
	final TwoOptionTab owner;
	View target;

	public OverlayRemoveListener( TwoOptionTab twoOptionTab, View paramView )
	{
		this.owner = twoOptionTab;
		this.target = paramView;
	}

	public final void onAnimationEnd( Animation paramAnimation )
	{
		try
		{
			// If posting throws, the exception is printed and the view is left attached.
			this.target.postDelayed( new RemoveViewRunnable(this), 300L );
			return;
		}
		catch ( Exception localException )
		{
			localException.printStackTrace();
		}
	}

	public final void onAnimationRepeat( Animation paramAnimation )
	{
	}

	public final void onAnimationStart( Animation paramAnimation )
	{
	}
}
