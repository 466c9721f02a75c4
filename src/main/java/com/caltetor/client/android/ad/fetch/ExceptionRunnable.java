/*
 * AdFetcher posts this for any failure that is not a ServerException, such as a missing JSON key;
 * it reports code 3 with the exception's message.
 */
package com.caltetor.client.android.ad.fetch;

import com.caltetor.client.android.view.CaltetorView;

final class ExceptionRunnable implements Runnable {

    final AdFetcher fetcher;
    private final CaltetorView view;
    private final Exception e;

    ExceptionRunnable(AdFetcher fetcher, CaltetorView view, Exception e) {
        this.fetcher = fetcher;
        this.view = view;
        this.e = e;
    }

    @Override
    public final void run() {
        view.notifyNoFill(3, e.getMessage());
    }
}
