/*
 * AdFetcher posts this with the renderer built from a successful response, so view.showAd runs on
 * the handler's thread instead of the fetch thread.
 */
package com.caltetor.client.android.ad.fetch;

import com.caltetor.client.android.ad.ui.AbstractDrawableLoader;
import com.caltetor.client.android.view.CaltetorView;

final class DeliverAdRunnable implements Runnable {

    final AdFetcher fetcher;
    private final AbstractDrawableLoader ad;
    private final CaltetorView view;

    DeliverAdRunnable(AdFetcher fetcher, CaltetorView view, AbstractDrawableLoader ad) {
        this.fetcher = fetcher;
        this.view = view;
        this.ad = ad;
    }

    @Override
    public final void run() {
        view.showAd(ad);
    }
}
