/*
 * Finishes hiding the expanded rating panel. When the collapse scale from RatingPrompt.execute
 * ends, it hides and empties the overlay frame and clears the prompt's panel reference.
 */
package com.caltetor.client.android.ad.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

import com.caltetor.client.android.view.InvisibleFrame;

final class RatingPanelHideListener implements AnimationListener {
    private final InvisibleFrame container;
    final RatingPrompt owner;
    RatingPanelHideListener(final RatingPrompt owner, final InvisibleFrame container) {
        this.owner = owner;
        this.container = container;
    }

    @Override
    public void onAnimationStart(final Animation animation) {
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        container.setVisibility(View.GONE);
        container.removeAllViews();
        // With panel null, RatingPrompt.execute returns early. showResultTab also stops treating
        // the panel as open and can build the tab again.
        owner.panel = null;
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }
}
