/*
 * Deferred step posted by LoadingStartListener. It reaches the tab through that listener's owner
 * and calls showExpandedResults with the response.
 */
package com.caltetor.client.android.ad.ui;

final class LoadingDelayRunnable implements Runnable
{
	final LoadingStartListener parent;
	private final AdResponse result;

	LoadingDelayRunnable( LoadingStartListener loadingStartListener, AdResponse adResponse )
	{
		this.parent = loadingStartListener;
		this.result = adResponse;
	}

	public final void run()
	{
		TwoOptionTab.showExpandedResults( this.parent.owner, this.result );
	}
}
