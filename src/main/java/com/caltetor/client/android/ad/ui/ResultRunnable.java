package com.caltetor.client.android.ad.ui;

/**
 * Stores the server result on the tab and then renders it. Any exception during rendering is
 * swallowed, so a bad result leaves the UI unchanged.
 */
final class ResultRunnable implements Runnable
{
	final TwoOptionTab owner;
	private final AdResponse result;

	ResultRunnable( TwoOptionTab twoOptionTab, AdResponse adResponse )
	{
		this.owner = twoOptionTab;
		this.result = adResponse;
	}

	public final void run()
	{
		try
		{
			// The result is assigned before showResults, so the renderer can read owner.data.
			this.owner.data = this.result;
			TwoOptionTab.showResults( this.owner, this.result );
			return;
		}
		catch ( Exception localException )
		{
		}
	}
}
