/*
 * Detaches the view held by OverlayRemoveListener from whatever parent currently holds it.
 */
package com.caltetor.client.android.ad.ui;

import android.view.ViewGroup;

final class RemoveViewRunnable implements Runnable
{
	final OverlayRemoveListener parent;

	RemoveViewRunnable( OverlayRemoveListener t )
	{
		this.parent = t;
	}

	public final void run()
	{
		try
		{
			// If the view has no parent any more, the call throws and the exception is swallowed,
			// so the run does nothing.
			android.view.ViewGroup localViewGroup = (ViewGroup)this.parent.target.getParent();
			localViewGroup.removeView( this.parent.target );
			return;
		}
		catch ( Exception localException )
		{
			return;
		}
	}
}
