/*
 * Runnable posted by BannerLoadingClickListener; when run, it passes the response to
 * showResultPanel on that listener's controller.
 */
package com.caltetor.client.android.ad.ui;

final class DelayedAdShowTask implements Runnable
{

	DelayedAdShowTask(BannerLoadingClickListener listener, AdResponse adresponse)
	{
		clickListener = listener;
		response = adresponse;
	}

	@Override
	public final void run()
	{
		clickListener.controller.showResultPanel(response);
	}

	final BannerLoadingClickListener clickListener;
	private final AdResponse response;
}
