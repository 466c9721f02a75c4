package com.caltetor.client.android.view;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the progress bar while navigating and hides it when a page finishes.
 */
final class BrowserViewClient extends WebViewClient {
	final BrowserView browser;

	BrowserViewClient(BrowserView browser) {
		super();
		this.browser = browser;
	}

	/* (non-Javadoc)
	 * @see android.webkit.WebViewClient#onPageFinished(android.webkit.WebView, java.lang.String)
	 */
	@Override
	public final void onPageFinished(WebView view, String url) {
		// hide the progress bar once the page has finished
		browser.progressBar.setVisibility(View.INVISIBLE);

		// call into the base implementation
		super.onPageFinished(view, url);
	}

	/* (non-Javadoc)
	 * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView, java.lang.String)
	 */
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// show the progress bar
		browser.progressBar.setVisibility(View.VISIBLE);

		// and indicate that we wish to use the default implementation
		return false;
	}
}
