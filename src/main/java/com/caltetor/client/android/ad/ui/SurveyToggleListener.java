/*
 * Click handler that toggles a survey panel inside the CaltetorView, found by its fixed view id.
 * If the panel is present, it is collapsed and passed to RemoveViewAnimationListener. Otherwise a
 * new one is built with three centered text lines from LocalizedStrings, placed to the right of a
 * sibling view, and grown in from its left edge. The panel's own click listener,
 * SurveyDismissListener, collapses it with the same animation, so either click closes it.
 */
package com.caltetor.client.android.ad.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltetor.client.android.view.CaltetorView;

final class SurveyToggleListener implements View.OnClickListener {

    private final CaltetorView view;
    /**
     * Display density used to turn the dp margin into pixels.
     */
    private final float density;
    final SliderTab owner;

    SurveyToggleListener(SliderTab owner, CaltetorView view, float density) {
        this.owner = owner;
        this.view = view;
        this.density = density;
    }

    @Override
    public final void onClick(View imageView) {
        // Same id as the one set on the panel below; that shared value lets the second click find
        // and close the panel built by the first.
        View surveyLabel = view.findViewById(3949438);

        if (surveyLabel != null) {
            // Horizontal scale from full width to zero, pivoting on the left edge and the vertical
            // center; fillAfter holds the zero width once the 500 ms run ends.
            ScaleAnimation animation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(500L);
            animation.setFillAfter(true);
            animation.setAnimationListener(new RemoveViewAnimationListener(owner, surveyLabel));
            surveyLabel.startAnimation(animation);
        } else {
            LinearLayout surveyAdLayout = new LinearLayout(imageView.getContext());
            // BOTTOM_TOP puts the first color, black, at the bottom of the gradient.
            surveyAdLayout.setBackgroundDrawable(
                    new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                            new int[]{Color.BLACK, 0xFF676766}));
            surveyAdLayout.setId(3949438);
            // 1 is LinearLayout.VERTICAL, so the three text lines stack.
            surveyAdLayout.setOrientation(1);
            surveyAdLayout.setGravity(Gravity.CENTER);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT);
            // Placed to the right of the sibling with id 3949434, filling the remaining space.
            params.addRule(RelativeLayout.RIGHT_OF, 3949434);
            // Rounds -12 dp to pixels so the panel overlaps that sibling. At density 1.5 this is
            // (int)(-18 + 0.5) = (int)(-17.5) = -17, because the cast truncates toward zero.
            params.setMargins((int)(-12.0f * density + 0.5f), 0, 0, 0);

            surveyAdLayout.setLayoutParams(params);
            // This padding is in raw pixels, not scaled by density.
            surveyAdLayout.setPadding(5, 3, 5, 3);

            TextView surveyImpLine = new TextView(imageView.getContext());
            surveyImpLine.setLayoutParams(
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            surveyImpLine.setGravity(Gravity.CENTER_HORIZONTAL);
            surveyImpLine.setText(LocalizedStrings.getInstance().getLabel(1));
            surveyImpLine.setTextColor(Color.WHITE);
            surveyImpLine.setTextSize(10.0f);
            surveyImpLine.setTypeface(surveyImpLine.getTypeface(), Typeface.BOLD);
            surveyAdLayout.addView(surveyImpLine);

            TextView surveyHelpLine = new TextView(imageView.getContext());
            surveyHelpLine.setLayoutParams(
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            surveyHelpLine.setGravity(Gravity.CENTER_HORIZONTAL);
            surveyHelpLine.setText(LocalizedStrings.getInstance().getLabel(6));
            surveyHelpLine.setTextColor(Color.WHITE);
            surveyHelpLine.setTextSize(10.0f);
            surveyHelpLine.setTypeface(surveyHelpLine.getTypeface(), Typeface.BOLD);
            surveyAdLayout.addView(surveyHelpLine);

            TextView surveyInfoLine = new TextView(imageView.getContext());
            surveyInfoLine.setLayoutParams(
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            surveyInfoLine.setGravity(Gravity.CENTER_HORIZONTAL);
            surveyInfoLine.setText(LocalizedStrings.getInstance().getLabel(7));
            surveyInfoLine.setTextColor(-2631721);
            surveyInfoLine.setTextSize(10.0f);
            surveyAdLayout.addView(surveyInfoLine);

            surveyAdLayout.setOnClickListener(new SurveyDismissListener(this));
            
            // Reverse of the close animation: width grows from zero to full from the left edge,
            // and without fillAfter the view keeps its laid-out size afterward.
            ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(500L);
            // The panel is added hidden and becomes visible only once the grow animation is
            // attached.
            surveyAdLayout.setVisibility(View.INVISIBLE);
            view.addView(surveyAdLayout);
            surveyAdLayout.startAnimation(animation);
            surveyAdLayout.setVisibility(View.VISIBLE);
        }
    }
}
