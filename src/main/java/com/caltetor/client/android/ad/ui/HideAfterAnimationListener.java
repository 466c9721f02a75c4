/*
 * Animation listener that ignores start and repeat. Once the animation ends, it hides the given
 * InvisibleFrame, drops the frame's child views and calls SliderTab.clearPanel on the owning
 * SliderTab.
 */
package com.caltetor.client.android.ad.ui;

import android.view.View;
import android.view.animation.Animation;

import com.caltetor.client.android.view.InvisibleFrame;

final class HideAfterAnimationListener implements Animation.AnimationListener {

    final SliderTab owner;
    private final InvisibleFrame frame;

    HideAfterAnimationListener(SliderTab owner, InvisibleFrame frame) {
        this.owner = owner;
        this.frame = frame;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // GONE, not INVISIBLE, so the frame also stops taking layout space.
        frame.setVisibility(View.GONE);
        frame.removeAllViews();
        SliderTab.clearPanel(owner);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
