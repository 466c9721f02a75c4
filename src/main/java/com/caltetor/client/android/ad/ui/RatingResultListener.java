/*
 * Handles a rating picked on the collapsed stars. It sets the view's ad state, shows a small
 * centred spinner in the banner view, stores the value in the prompt's rating field and starts a
 * SubmitAnswerTask for the prompt. RatingPrompt.showResultTab later checks for this spinner and
 * removes it.
 */
package com.caltetor.client.android.ad.ui;

import android.util.Log;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.caltetor.client.android.ad.fetch.SubmitAnswerTask;
import com.caltetor.client.android.view.CaltetorView;
import com.caltetor.client.android.view.ValueListener;

final class RatingResultListener implements ValueListener {
    private final CaltetorView view;
    final RatingPrompt owner;
    private final RatingPrompt prompt;
    /**
     * RatingPrompt.isReady passes the same prompt as both owner and prompt.
     */
    RatingResultListener(final RatingPrompt owner, final CaltetorView view, final RatingPrompt prompt) {
        this.owner = owner;
        this.view = view;
        this.prompt = prompt;
    }

    @Override
    public void onValueChanged(final int value) {
        view.setAdState(6);
        // Show a spinner while the rating is submitted
        owner.spinner =
                new ProgressBar(view.getContext(), null, android.R.attr.progressBarStyleSmall);
        final RelativeLayout.LayoutParams layParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        layParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        owner.spinner.setLayoutParams(layParams);
        owner.spinner.setPadding(5, 5, 5, 5);
        view.addView(owner.spinner);

        // Set the value so we can get it later
        owner.rating = value;

        Log.e("ratingq","posting result");
        // Submit the user's choice
        new SubmitAnswerTask(view, prompt).start();
    }
}
