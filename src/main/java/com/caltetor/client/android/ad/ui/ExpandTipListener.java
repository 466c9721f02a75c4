/*
 * Toggles a three-line tooltip beside the prompt's logo, so each tap on the logo either shrinks an
 * open tooltip away or builds and grows a new one. The tooltip is found by the same view id it is
 * given at creation, and a new one is built only when that lookup finds nothing. Collapsing hands
 * the tooltip view to TipCollapseListener together with the owning RatingPrompt. Tapping the
 * tooltip itself takes the same collapse path through DismissTipListener, which reaches the prompt
 * through this listener's owner field.
 */
package com.caltetor.client.android.ad.ui;

import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltetor.client.android.view.CaltetorView;

final class ExpandTipListener implements OnClickListener {
    private final CaltetorView view;

    private final float density;

    final RatingPrompt owner;

    /**
     * density is the display density, used to turn dp sizes into pixels for the tooltip's margin.
     */
    ExpandTipListener(final RatingPrompt owner, final CaltetorView view, final float density) {
        this.owner = owner;
        this.view = view;
        this.density = density;
    }

    @Override
    public void onClick(final View v) {
        // Looks up the tooltip by the id set on it below. A non-null result means a tooltip is
        // already showing, so this tap closes it instead of opening another.
        final View tipView = view.findViewById(3949438);
        if (tipView != null) {
            // Scales X from 1 to 0 around the left edge (pivot X 0) and leaves Y unchanged, so the
            // tooltip folds back toward the logo over 500 ms.
            final ScaleAnimation anim2 =
                    new ScaleAnimation(1, 0, 1, 1, ScaleAnimation.RELATIVE_TO_SELF, 0,
                            ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            anim2.setDuration(500);
            // Keeps the collapsed state until the collapse listener handles the view, so it does
            // not flash back to full width.
            anim2.setFillAfter(true);
            anim2.setAnimationListener(new TipCollapseListener(owner, tipView));
            tipView.startAnimation(anim2);
        } else {
            final LinearLayout tooltip = new LinearLayout(v.getContext());
            tooltip.setBackgroundDrawable(new GradientDrawable(Orientation.BOTTOM_TOP, new int[] {0xFF000000, 0xFF676766}));
            tooltip.setId(3949438);
            tooltip.setOrientation(LinearLayout.VERTICAL);
            tooltip.setGravity(Gravity.CENTER);

            final RelativeLayout.LayoutParams layParams =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                            RelativeLayout.LayoutParams.FILL_PARENT);
            // Anchors the tooltip to the right of the logo built in RatingPrompt.isReady, which
            // carries this id.
            layParams.addRule(RelativeLayout.RIGHT_OF, 3949434);
            // The negative left margin pulls the tooltip back over the logo. At density 1.5,
            // -12*1.5+0.5 = -17.5, which the cast truncates to -17 pixels.
            final int left = (int) (-12 * density + 0.5f);
            layParams.setMargins(left, 0, 0, 0);
            tooltip.setLayoutParams(layParams);
            tooltip.setPadding(5, 3, 5, 3);

            TextView lbl = new TextView(v.getContext());
            lbl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            lbl.setGravity(Gravity.CENTER_HORIZONTAL);
            // The tooltip has three lines, labels 1, 6 and 7 from LocalizedStrings. The first two
            // are bold white and the third is plain light grey.
            lbl.setText(LocalizedStrings.getInstance().getLabel(1));
            lbl.setTextColor(0xFFFFFFFF);
            lbl.setTextSize(10);
            lbl.setTypeface(lbl.getTypeface(), Typeface.BOLD);
            tooltip.addView(lbl);

            lbl = new TextView(v.getContext());
            lbl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            lbl.setGravity(Gravity.CENTER_HORIZONTAL);
            lbl.setText(LocalizedStrings.getInstance().getLabel(6));
            lbl.setTextColor(0xFFFFFFFF);
            lbl.setTextSize(10);
            lbl.setTypeface(lbl.getTypeface(), Typeface.BOLD);
            tooltip.addView(lbl);

            lbl = new TextView(v.getContext());
            lbl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            lbl.setGravity(Gravity.CENTER_HORIZONTAL);
            lbl.setText(LocalizedStrings.getInstance().getLabel(7));
            lbl.setTextColor(0xFFD7D7D7);
            lbl.setTextSize(10);
            tooltip.addView(lbl);
            // Gives the tooltip its own tap-to-close path, passing this listener so
            // DismissTipListener can reach the RatingPrompt.
            tooltip.setOnClickListener(new DismissTipListener(this));

            // Mirror of the collapse: X grows from 0 to 1 out of the left edge. It needs no
            // fill-after, because the end state is the normal layout.
            ScaleAnimation anim2 =
                    new ScaleAnimation(0, 1, 1, 1, ScaleAnimation.RELATIVE_TO_SELF, 0,
                            ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            anim2.setDuration(500);

            // The tooltip is added hidden and its animation is started before it is made visible,
            // so the first frame drawn is already the zero-width start of the grow.
            tooltip.setVisibility(View.INVISIBLE);

            // Add it
            view.addView(tooltip);

            // Start animation
            tooltip.startAnimation(anim2);

            tooltip.setVisibility(View.VISIBLE);
        }
    }
}
