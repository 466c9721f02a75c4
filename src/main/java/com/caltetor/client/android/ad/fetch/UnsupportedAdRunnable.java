/*
 * AdFetcher posts this when content.type is none of 1 through 5, so no renderer was built; it
 * reports code 4 with a fixed text.
 */
package com.caltetor.client.android.ad.fetch;

import com.caltetor.client.android.view.CaltetorView;

final class UnsupportedAdRunnable implements Runnable {

    final AdFetcher fetcher;
    private final CaltetorView view;

    UnsupportedAdRunnable(AdFetcher fetcher, CaltetorView view) {
        this.fetcher = fetcher;
        this.view = view;
    }

    @Override
    public final void run() {
        view.notifyNoFill(4, "The server responded with an Ad type that cannot be understood by this SDK. Maybe it it is time for an update?");
    }
}
