/*
 * Collapses the tooltip when the tooltip itself is tapped. It uses the same left-anchored
 * horizontal shrink as ExpandTipListener and hands the tapped view to TipCollapseListener.
 */
package com.caltetor.client.android.ad.ui;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.ScaleAnimation;

final class DismissTipListener implements OnClickListener {
    final ExpandTipListener owner;
    DismissTipListener(final ExpandTipListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        final ScaleAnimation anim2 =
                new ScaleAnimation(1, 0, 1, 1, ScaleAnimation.RELATIVE_TO_SELF, 0,
                        ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        anim2.setDuration(500);
        anim2.setFillAfter(true);
        // owner.owner is the RatingPrompt that created the ExpandTipListener, so the collapse
        // reports to the same prompt as a logo-tap collapse does.
        anim2.setAnimationListener(new TipCollapseListener(owner.owner, v));
        v.startAnimation(anim2);
    }
}
