/*
 * AdFetcher posts this for response_type 3; on the handler's thread it reports code 5 with a fixed
 * no-ad-available text.
 */
package com.caltetor.client.android.ad.fetch;

import com.caltetor.client.android.view.CaltetorView;

final class NoAdRunnable implements Runnable {

    final AdFetcher fetcher;
    private final CaltetorView view;

    NoAdRunnable(AdFetcher fetcher, CaltetorView view) {
        this.fetcher = fetcher;
        this.view = view;
    }

    @Override
    public final void run() {
        view.notifyNoFill(5, "There is no ad available at the moment");
    }
}
