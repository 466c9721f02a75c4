/*
 * Runnable that calls showResultTab on the controller with the stored response; any Exception
 * thrown there is swallowed.
 */
package com.caltetor.client.android.ad.ui;

final class RetryAdTask implements Runnable
{

	RetryAdTask(RatingPrompt adcontroller, AdResponse adresponse)
	{
		controller = adcontroller;
		response = adresponse;
	}

	@Override
	public final void run()
	{
		try
		{
			controller.showResultTab(response);
		}
		catch(Exception e)
		{}
	}

	final RatingPrompt controller;
	private final AdResponse response;
}
