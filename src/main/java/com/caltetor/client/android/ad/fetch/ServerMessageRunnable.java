/*
 * AdFetcher posts this when a failed response has response_type 5; it reports code 3 with the
 * server's content.message appended to a fixed prefix.
 */
package com.caltetor.client.android.ad.fetch;

import com.caltetor.client.android.view.CaltetorView;

final class ServerMessageRunnable implements Runnable {

    final AdFetcher fetcher;
    private final CaltetorView view;
    private final String message;

    ServerMessageRunnable(AdFetcher fetcher, CaltetorView view, String message) {
        this.fetcher = fetcher;
        this.view = view;
        this.message = message;
    }

    @Override
    public final void run() {
        view.notifyNoFill(3, "The server reported a problem with this request: " + message);
    }
}
