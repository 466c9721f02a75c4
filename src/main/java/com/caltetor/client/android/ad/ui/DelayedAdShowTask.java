package com.caltetor.client.android.ad.ui;

/**
 * Runs on the ad view's handler after the loading tap; forwards the response to the listener's
 * prompt.
 */
final class DelayedAdShowTask implements Runnable
{

	DelayedAdShowTask(LoadingClickListener2 loadingclicklistener2, AdResponse adresponse)
	{
		clickListener = loadingclicklistener2;
		response = adresponse;
	}

	@Override
	public final void run()
	{
		clickListener.controller.showResultPanel(response);
	}

	final LoadingClickListener2 clickListener;
	private final AdResponse response;
}
