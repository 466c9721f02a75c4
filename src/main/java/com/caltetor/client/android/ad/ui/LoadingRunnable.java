/*
 * Deferred step posted by LoadingClickListener. It reaches the tab through the listener's owner
 * and passes the response to showExpandedResults.
 */
package com.caltetor.client.android.ad.ui;

final class LoadingRunnable implements Runnable
{
	final LoadingClickListener parent;
	private final AdResponse result;

	LoadingRunnable( LoadingClickListener loadingClickListener, AdResponse adResponse )
	{
		this.parent = loadingClickListener;
		this.result = adResponse;
	}

	public final void run()
	{
		TwoOptionTab.showExpandedResults( this.parent.owner, this.result );
	}
}
