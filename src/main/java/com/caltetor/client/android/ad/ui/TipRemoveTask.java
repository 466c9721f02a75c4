/*
 * Runnable that detaches the collapse listener's target view from its parent.
 */
package com.caltetor.client.android.ad.ui;

import android.view.ViewGroup;

final class TipRemoveTask implements Runnable
{
	final TipCollapseListener listener;
	TipRemoveTask(TipCollapseListener collapseListener)
	{
		listener = collapseListener;
	}

	@Override
	public final void run()
	{
		// If the view has no parent, getParent returns null and the cast-then-remove throws; that
		// exception is swallowed.
		try
		{
			ViewGroup parent = (ViewGroup)listener.target.getParent();
			parent.removeView(listener.target);
		}
		catch(Exception e)
		{}
	}
}
