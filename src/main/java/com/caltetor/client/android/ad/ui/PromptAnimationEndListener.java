/*
 * When the reverse slide started in RatingPrompt.isReady finishes, tells the CaltetorView to
 * handle the new ad, passing the second loader argument.
 */
package com.caltetor.client.android.ad.ui;

import android.view.animation.Animation;

import com.caltetor.client.android.view.CaltetorView;

final class PromptAnimationEndListener extends AdBaseListener {
    private final CaltetorView view;
    private final AbstractDrawableLoader loader;
    final RatingPrompt owner;
    PromptAnimationEndListener(final RatingPrompt owner2, final AbstractDrawableLoader drawableLoader, final CaltetorView v,
            final AbstractDrawableLoader drawableLoader2) {
        // RatingPrompt.isReady passes itself for both loader arguments, so the superclass and the
        // loader field refer to the same prompt.
        super(drawableLoader);
        owner=owner2;
        view = v;
        loader = drawableLoader2;
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        view.handleNewAd(loader);
    }
}
