/*
 * Click handler for the survey panel: it collapses the clicked view horizontally toward its left
 * edge over 500 ms and hands it to RemoveViewAnimationListener with the owning SliderTab.
 */
package com.caltetor.client.android.ad.ui;

import android.view.View;
import android.view.animation.ScaleAnimation;

final class SurveyDismissListener implements View.OnClickListener {

    final SurveyToggleListener owner;

    SurveyDismissListener(SurveyToggleListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // The 1 arguments are Animation.RELATIVE_TO_SELF; fillAfter holds the zero-width state
        // after the animation ends.
        ScaleAnimation animation = new ScaleAnimation(1.0f, 0.0f, 1.0f,
                1.0f, 1, 0.0f, 1, 0.5f);
        animation.setDuration(500L);
        animation.setFillAfter(true);
        animation.setAnimationListener(
                new RemoveViewAnimationListener(owner.owner, v));
        v.startAnimation(animation);
    }
}
