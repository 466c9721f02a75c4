/*
 * AdFetcher posts this for response_type 4; on the handler's thread it reports code 1 with a fixed
 * text saying the application is not enabled for serving.
 */
package com.caltetor.client.android.ad.fetch;

import com.caltetor.client.android.view.CaltetorView;

final class DisabledAppRunnable implements Runnable {

    final AdFetcher fetcher;
    private final CaltetorView view;

    DisabledAppRunnable(AdFetcher fetcher, CaltetorView view) {
        this.fetcher = fetcher;
        this.view = view;
    }

    @Override
    public final void run() {
        view.notifyNoFill(1, "This application is not enabled for serving. Change this in the pollster developer panel.");
    }
}
