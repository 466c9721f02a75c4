/*
 * Runnable that hands its stored response to showResultPanel on the owner of the given
 * SubmitClickListener when run.
 */
package com.caltetor.client.android.ad.ui;

final class AdShowTask implements Runnable
{

	AdShowTask(SubmitClickListener submitclicklistener, AdResponse adresponse)
	{
		task = submitclicklistener;
		response = adresponse;
	}

	@Override
	public final void run()
	{
		task.owner.showResultPanel(response);
	}

	final SubmitClickListener task;
	private final AdResponse response;

}
