/*
 * AdFetcher posts this when requestJson fails; on the handler's thread it reports code 2 to the
 * view with the ServerException's message.
 */
package com.caltetor.client.android.ad.fetch;

import com.caltetor.client.android.view.CaltetorView;

final class ConnectionErrorRunnable implements Runnable {

    final AdFetcher fetcher;
    private final CaltetorView view;
    private final Exception e;

    ConnectionErrorRunnable(AdFetcher fetcher, CaltetorView view, Exception e) {
        this.fetcher = fetcher;
        this.view = view;
        this.e = e;
    }

    @Override
    public final void run() {
        view.notifyNoFill(2, e.getMessage());
    }
}
