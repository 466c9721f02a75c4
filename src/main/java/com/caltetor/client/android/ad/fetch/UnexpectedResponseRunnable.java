/*
 * AdFetcher posts this when a successful response has a response_type other than 1, 3 or 4; it
 * reports code 3 with a fixed text.
 */
package com.caltetor.client.android.ad.fetch;

import com.caltetor.client.android.view.CaltetorView;

final class UnexpectedResponseRunnable implements Runnable {

    final AdFetcher fetcher;
    private final CaltetorView view;

    UnexpectedResponseRunnable(AdFetcher fetcher, CaltetorView view) {
        this.fetcher = fetcher;
        this.view = view;
    }

    @Override
    public final void run() {
        view.notifyNoFill(3, "The server responded with something different than an ad impression. This should not happen.");
    }
}
