package com.caltetor.client.android.view;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The Class BrowserChromeClient.
 */
final class BrowserChromeClient extends WebChromeClient {
	/**
	 * Forwards load progress, from 0 to 100, to the bar whose max is 100.
	 */
	final BrowserView browser;

	BrowserChromeClient(BrowserView browser) {
		super();
		this.browser = browser;
	}

	/* (non-Javadoc)
	 * @see android.webkit.WebChromeClient#onProgressChanged(android.webkit.WebView, int)
	 */
	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		// show the loading progress
		browser.progressBar.setProgress(newProgress);

		// call into the base implementation
		super.onProgressChanged(view, newProgress);
	}
}
