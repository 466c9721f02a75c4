/*
 * Responds to a tap on the result tab. It sets the view's ad state and clears the click listeners
 * on the banner view and the tab, so the tap cannot be repeated. It then shows a 35 dp spinner
 * centred in the banner and posts an AdShowTask with the stored result after 100 ms.
 */
package com.caltetor.client.android.ad.ui;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.caltetor.client.android.view.CaltetorView;

final class SubmitClickListener implements OnClickListener {
    private final float density;
    private final AdResponse result;
    /**
     * The tab image passed in by showResultTab; its listener is cleared on the first tap.
     */
    private final ImageView arrow;
    private final CaltetorView view;
    final RatingPrompt owner;
    SubmitClickListener(final RatingPrompt owner, final CaltetorView v, final ImageView arrowImg, final float density,
            final AdResponse adResponse) {
        this.owner = owner;
        view = v;
        arrow = arrowImg;
        this.density = density;
        result = adResponse;
    }

    @Override
    public void onClick(final View v) {
        view.setAdState(3);

        view.setOnClickListener(null);
        arrow.setOnClickListener(null);

        owner.spinner = new ProgressBar(view.getContext());
        final RelativeLayout.LayoutParams layParams =
                new RelativeLayout.LayoutParams((int) (density * 35.0f + 0.5f),
                        (int) (density * 35.0f + 0.5f));
        layParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        owner.spinner.setLayoutParams(layParams);

        owner.spinner.setPadding(5, 5, 5, 5);

        view.addView(owner.spinner);
        view.handler.postDelayed(new AdShowTask(this, result), 100);
    }
}
