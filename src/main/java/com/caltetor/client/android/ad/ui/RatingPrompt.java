/*
 * Builds and drives a star-rating prompt inside a CaltetorView. isReady lays out the collapsed
 * prompt (logo, title, stars) directly in the view and plays a slide on the stars.
 * RatingResultListener stores a picked value in rating and submits it, showing a spinner in the
 * meantime. attachData posts the response to the view's handler. showResultTab swaps the spinner
 * for a tab in the overlay frame, and showResultPanel builds an expanded panel there comparing the
 * user's stars with the average. execute collapses that panel, and RatingPanelHideListener clears
 * it; the stars, spinner, rating and panel fields are the state these listeners share.
 */
package com.caltetor.client.android.ad.ui;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltetor.client.android.view.InvisibleFrame;
import com.caltetor.client.android.view.LevelBar;
import com.caltetor.client.android.view.CaltetorView;
import com.caltetor.client.android.view.SlideAnimation;
import com.caltetor.client.android.view.SlideDirection;

/**
 * Rating prompt: a row of stars the user rates with, followed by a panel that compares the
 * user's rating with the rating of other people.
 */
@SuppressWarnings("javadoc")
public final class RatingPrompt extends AbstractDrawableLoader {

    // Widgets
    LevelBar stars;

    /**
     * Progress indicator added by RatingResultListener or SubmitClickListener. showResultTab
     * removes it and sets it to null, and a non-null value is one condition for building the tab.
     */
    ProgressBar spinner;

    /**
     * Last value picked on the collapsed stars, written by RatingResultListener. getProgress
     * returns it, and showResultPanel shows it on the panel's own stars.
     */
    int rating;

    /**
     * Expanded overlay panel. It is non-null from showResultPanel until the hide animation ends,
     * and showResultTab and execute check it to tell whether the panel is open.
     */
    RelativeLayout panel;

    public RatingPrompt(final CaltetorView views, final String adId, final String question) {
        super(views, adId, question);
    }

    /**
     * Builds the expanded panel showing the user's rating and the rating of other people.
     */
    void showResultPanel(final AdResponse result) {
        // The view and its overlay frame are both held through references that may come back
        // empty, and either one being gone abandons the build silently.
        final CaltetorView view = viewRef.get();
        if (view == null) {
            return;
        }

        final InvisibleFrame content = view.contentRef.get();
        if (content == null) {
            return;
        }

        final float density = content.getContext().getResources().getDisplayMetrics().density;

        // Picks image variants by density: 0.75 gives "_ldpi", 1.5 gives "_hdpi", and any other
        // value such as 1.0 or 2.0 uses the base file name.
        String suffix = "";
        if (density == 0.75f) {
            suffix = "_ldpi";
        } else if (density == 1.5f) {
            suffix = "_hdpi";
        }

        // Clears the overlay, including any tab added by showResultTab, before adding the panel.
        content.removeAllViews();

        panel = new RelativeLayout(content.getContext());
        // The panel is as wide as the banner view and 135 dp high. At density 1.5, 135*1.5+0.5 =
        // 203 pixels.
        FrameLayout.LayoutParams panelParams =
                new FrameLayout.LayoutParams(view.getWidth(), (int) (135 * density + 0.5f));
        panel.setLayoutParams(panelParams);
        panel.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[] {0xFF000000, 0xFF676766}));

        // Logo image
        ImageView logo = new ImageView(panel.getContext());
        logo.setScaleType(ScaleType.FIT_XY);
        // The ids set on the logo, arrow and labels are what the relative layout rules below
        // anchor to.
        logo.setId(3949449);

        RelativeLayout.LayoutParams logoParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.FILL_PARENT);
        logoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        logoParams.setMargins(0, 0, 3, 0);
        logo.setLayoutParams(logoParams);
        logo.setImageDrawable(loadDrawable("left_side_logo_expanded" + suffix + ".png"));

        panel.addView(logo);

        // Collapse arrow
        ImageView arrow = new ImageView(panel.getContext());
        arrow.setId(3949437);

        RelativeLayout.LayoutParams arrowParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        arrowParams.setMargins((int) (5 * density + 0.5f), (int) (5 * density + 0.5f),
                (int) (5 * density + 0.5f), (int) (5 * density + 0.5f));
        arrow.setLayoutParams(arrowParams);

        // The arrow image is chosen to match the slide direction.
        if (view.getSlideDirection() == SlideDirection.TOP_TO_BOTTOM) {
            arrow.setImageDrawable(loadDrawable("expanded_arrow_down_ttb" + suffix + ".png"));
        } else {
            arrow.setImageDrawable(loadDrawable("expanded_arrow_down" + suffix + ".png"));
        }

        panel.addView(arrow);
        // Tapping the arrow goes to RefreshClickListener with this prompt and the view.
        arrow.setOnClickListener(new RefreshClickListener(this, view));

        // Title
        TextView title = new TextView(panel.getContext());
        title.setId(3949435);
        title.setText(question);
        title.setTextSize(12);
        title.setTextColor(0xFFFFFFFF);
        title.setTypeface(title.getTypeface(), Typeface.BOLD);

        RelativeLayout.LayoutParams titleParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The title sits between the logo and the arrow, top-aligned with the arrow.
        titleParams.addRule(RelativeLayout.RIGHT_OF, 3949449);
        titleParams.addRule(RelativeLayout.LEFT_OF, 3949437);
        titleParams.addRule(RelativeLayout.ALIGN_TOP, 3949437);
        title.setLayoutParams(titleParams);
        title.setGravity(Gravity.LEFT);

        panel.addView(title);

        // Label above the user's stars
        TextView ownLabel = new TextView(panel.getContext());
        ownLabel.setId(3949443);
        ownLabel.setText(LocalizedStrings.getInstance().getLabel(2));
        // Screens with density below 1 get the larger 11 sp text, and all others get 10 sp.
        if (density < 1) {
            ownLabel.setTextSize(11);
        } else {
            ownLabel.setTextSize(10);
        }
        ownLabel.setTextColor(0xFFD7D7D7);

        RelativeLayout.LayoutParams ownLabelParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        ownLabelParams.addRule(RelativeLayout.RIGHT_OF, 3949449);
        ownLabelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The right column stacks downward, each item placed by the previous view's id: own label
        // below the arrow, own stars below that label, the other label below the own stars, and
        // the other stars below that label.
        ownLabelParams.addRule(RelativeLayout.BELOW, 3949437);
        ownLabel.setLayoutParams(ownLabelParams);
        ownLabel.setGravity(Gravity.CENTER_HORIZONTAL);

        panel.addView(ownLabel);

        // The user's stars
        FrameLayout ownStarsLayout = new FrameLayout(content.getContext());
        ownStarsLayout.setId(3949450);

        RelativeLayout.LayoutParams ownStarsParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        ownStarsParams.addRule(RelativeLayout.RIGHT_OF, logo.getId());
        ownStarsParams.addRule(RelativeLayout.BELOW, 3949443);
        ownStarsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ownStarsLayout.setLayoutParams(ownStarsParams);

        final Drawable starOff = loadDrawable("btn_rating_star_off_small" + suffix + ".png");
        final Drawable starOn = loadDrawable("btn_rating_star_on_small" + suffix + ".png");

        // Replaces the stars field with the panel's bar, so a later showResultTab enables this bar
        // rather than the collapsed one.
        stars = new LevelBar(content.getContext(), starOn, starOff, 8);

        FrameLayout.LayoutParams ownLp =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
        ownLp.gravity = Gravity.CENTER_HORIZONTAL;
        stars.setLayoutParams(ownLp);

        ownStarsLayout.addView(stars);
        // The user's bar stays editable, and its changes go to AdProgressCallback.
        stars.setEnabled(true);
        stars.setListener(new AdProgressCallback(this, content, view, this));
        // Shows the rating picked on the prompt. It is written after the listener is attached;
        // setValue does not call the listener.
        stars.setValue(rating);

        panel.addView(ownStarsLayout);

        // Label above the stars of other people
        TextView otherLabel = new TextView(panel.getContext());
        otherLabel.setId(3949444);
        otherLabel.setText(LocalizedStrings.getInstance().getLabel(3));
        if (density < 1) {
            otherLabel.setTextSize(11);
        } else {
            otherLabel.setTextSize(10);
        }
        otherLabel.setTextColor(0xFFD7D7D7);

        RelativeLayout.LayoutParams otherLabelParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        otherLabelParams.addRule(RelativeLayout.RIGHT_OF, 3949449);
        otherLabelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        otherLabelParams.addRule(RelativeLayout.BELOW, 3949450);
        otherLabel.setLayoutParams(otherLabelParams);
        otherLabel.setGravity(Gravity.CENTER_HORIZONTAL);

        panel.addView(otherLabel);

        // Stars of other people
        FrameLayout otherStarsLayout = new FrameLayout(content.getContext());
        otherStarsLayout.setId(3949442);

        RelativeLayout.LayoutParams otherStarsParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        otherStarsParams.addRule(RelativeLayout.RIGHT_OF, logo.getId());
        otherStarsParams.addRule(RelativeLayout.BELOW, 3949444);
        otherStarsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        otherStarsLayout.setLayoutParams(otherStarsParams);

        final Drawable starOther = loadDrawable("btn_rating_star_other_small" + suffix + ".png");

        LevelBar otherStars = new LevelBar(content.getContext(), starOther, starOff, 8);
        // This id is how showResultTab finds the bar again to write a new average.
        otherStars.setId(3949451);

        FrameLayout.LayoutParams otherLp =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
        otherLp.gravity = Gravity.CENTER_HORIZONTAL;
        otherStars.setLayoutParams(otherLp);

        otherStarsLayout.addView(otherStars);
        // The bar is disabled, so the average changes only through code.
        otherStars.setEnabled(false);
        // The cast truncates the average toward zero; for example, 72.9 becomes 72.
        otherStars.setValue((int) result.getAverage());

        panel.addView(otherStarsLayout);

        // Place the panel over the prompt
        int[] viewLocation = new int[2];
        int[] contentLocation = new int[2];
        view.getLocationOnScreen(viewLocation);
        content.getLocationOnScreen(contentLocation);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) panel.getLayoutParams();

        ScaleAnimation scale;

        // Top-to-bottom: the panel's top lines up with the view's top and the height grows
        // downward from the top edge (pivot Y 0). Otherwise the panel is lifted by 85 dp and grows
        // upward from its bottom edge (pivot Y 1).
        if (view.getSlideDirection() == SlideDirection.TOP_TO_BOTTOM) {
            // Height starts at 0.29 of full and reaches full over 500 ms, while an alpha fade runs
            // alongside in the same set.
            scale = new ScaleAnimation(1, 1, 0.29f, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0);
            layoutParams.topMargin = viewLocation[1] - contentLocation[1];
            layoutParams.leftMargin = viewLocation[0] - contentLocation[0];
        } else {
            scale = new ScaleAnimation(1, 1, 0.29f, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                    ScaleAnimation.RELATIVE_TO_SELF, 1);
            layoutParams.topMargin =
                    viewLocation[1] - contentLocation[1] - (int) (85 * density + 0.5f);
            layoutParams.leftMargin = viewLocation[0] - contentLocation[0];
        }

        layoutParams.gravity = Gravity.TOP;
        panel.setLayoutParams(layoutParams);

        content.addView(panel);

        // Start show animation
        AnimationSet animations = new AnimationSet(true);
        scale.setDuration(500);
        animations.addAnimation(scale);

        AlphaAnimation fade = new AlphaAnimation(0, 1);
        fade.setDuration(500);
        animations.addAnimation(fade);
        // The listener is attached to the fade, not to the scale.
        fade.setAnimationListener(new AdViewAnimationListener(this, content, view));

        panel.startAnimation(animations);

        // The overlay is made visible only after the panel and its animation are in place.
        content.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the tab that opens the rating of other people, or updates that rating when the
     * expanded panel is already shown.
     */
    void showResultTab(final AdResponse result) {
        final CaltetorView view = viewRef.get();
        if (view == null) {
            return;
        }

        final InvisibleFrame content = view.contentRef.get();
        if (content == null) {
            return;
        }

        // The tab is built only when no panel is open, a spinner from the rating submit is still
        // present and the banner is visible. If instead a panel is open, only the average is
        // refreshed.
        if (panel == null && spinner != null && view != null
                && view.getVisibility() == View.VISIBLE) {
            // In this case the spinner lives in the banner view, where RatingResultListener added
            // it, so it is removed from the view rather than from the panel.
            view.removeView(spinner);
            spinner = null;

            final float density = content.getContext().getResources().getDisplayMetrics().density;

            String suffix = "";
            if (density == 0.75f) {
                suffix = "_ldpi";
            } else if (density == 1.5f) {
                suffix = "_hdpi";
            }

            ImageView tab = new ImageView(content.getContext());
            if (view.getSlideDirection() == SlideDirection.TOP_TO_BOTTOM) {
                tab.setImageDrawable(loadDrawable("what_other_people_think_tab_ttb" + suffix + ".png"));
            } else {
                tab.setImageDrawable(loadDrawable("what_other_people_think_tab" + suffix + ".png"));
            }

            int[] viewLocation = new int[2];
            int[] contentLocation = new int[2];
            view.getLocationOnScreen(viewLocation);
            content.getLocationOnScreen(contentLocation);

            // The tab and the banner both lead on through SubmitClickListener and
            // BannerLoadingClickListener with the same result. The banner's touch listener is
            // cleared so only the click path remains.
            tab.setOnClickListener(new SubmitClickListener(this, view, tab, density, result));
            view.setOnTouchListener(null);
            view.setOnClickListener(new BannerLoadingClickListener(this, view, tab, density, result));

            if (view.getSlideDirection() == SlideDirection.TOP_TO_BOTTOM) {
                FrameLayout.LayoutParams tabParams =
                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT);
                // Top-to-bottom: the tab hangs just below the banner view. Horizontal centring
                // uses a 195 dp width; for a 480 px view at density 1.5, 195*1.5+0.5 = 293 and
                // (480-293)/2 = 93 px, plus the view's offset in the frame.
                tabParams.topMargin = viewLocation[1] + view.getHeight() - contentLocation[1];
                tabParams.leftMargin = viewLocation[0] - contentLocation[0]
                        + (view.getWidth() - (int) (195 * density + 0.5f)) / 2;
                tabParams.gravity = Gravity.TOP | Gravity.LEFT;
                tab.setLayoutParams(tabParams);

                content.addView(tab);

                AnimationSet animations = new AnimationSet(true);
                ScaleAnimation scale = new ScaleAnimation(1, 1, 0.29f, 1,
                        ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0);
                scale.setDuration(500);
                animations.addAnimation(scale);
                AlphaAnimation fade = new AlphaAnimation(0, 1);
                fade.setDuration(500);
                animations.addAnimation(fade);
                tab.startAnimation(animations);
            } else {
                FrameLayout.LayoutParams tabParams =
                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT);
                // Otherwise the tab sits 21 dp above the banner's top and grows upward from its
                // bottom edge.
                tabParams.topMargin =
                        viewLocation[1] - contentLocation[1] - (int) (21 * density + 0.5f);
                tabParams.leftMargin = viewLocation[0] - contentLocation[0]
                        + (view.getWidth() - (int) (195 * density + 0.5f)) / 2;
                tabParams.gravity = Gravity.TOP | Gravity.LEFT;
                tab.setLayoutParams(tabParams);

                content.addView(tab);

                AnimationSet animations = new AnimationSet(true);
                ScaleAnimation scale = new ScaleAnimation(1, 1, 0.29f, 1,
                        ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 1);
                scale.setDuration(500);
                animations.addAnimation(scale);
                AlphaAnimation fade = new AlphaAnimation(0, 1);
                fade.setDuration(500);
                animations.addAnimation(fade);
                tab.startAnimation(animations);
            }

            content.setVisibility(View.VISIBLE);
            // Moves the view to ad state 2 once the tab is shown.
            view.setAdState(2);
        } else if (panel != null) {
            // Panel open: drops the spinner from the panel and writes the new average into the
            // panel's second bar.
            panel.removeView(spinner);
            spinner = null;
            // Any exception from the lookup or the cast, such as a missing bar, is swallowed. In
            // that case the bars keep their previous values.
            try {
                ((LevelBar) content.findViewById(3949451)).setValue((int) result.getAverage());
                // stars here is the panel's bar assigned in showResultPanel, re-enabled once the
                // average arrives.
                stars.setEnabled(true);
            } catch (Exception e) {
                // ignored
            }
        }
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public void attachData(final AdResponse adResponse) {
        // Hands the response to a RetryAdTask on the view's handler. Nothing is posted when the
        // view is gone or has no handler.
        final CaltetorView v = viewRef.get();

        if (v != null && v.handler != null) {
            v.handler.post(new RetryAdTask(this, adResponse));
        }
    }

    @Override
    public boolean isReady() {
        final CaltetorView v = viewRef.get();
        if (v == null) {
            return false;
        }

        final InvisibleFrame content = v.contentRef.get();
        if (content == null) {
            return false;
        }

        // The overlay frame is only emptied here; the collapsed prompt is built directly into the
        // banner view.
        content.removeAllViews();

        final float density = v.getContext().getResources().getDisplayMetrics().density;

        String suffix = "";
        if (density == 0.75f) {
            suffix = "_ldpi";
        } else if (density == 1.5f) {
            suffix = "_hdpi";
        }

        // Logo image
        ImageView logo = new ImageView(v.getContext());
        String filename = "left_side_logo" + suffix + ".png";
        logo.setImageDrawable(loadDrawable(filename));
        logo.setScaleType(ScaleType.FIT_XY);
        // This id is the anchor that ExpandTipListener places its tooltip against.
        logo.setId(3949434);

        RelativeLayout.LayoutParams logoParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.FILL_PARENT);
        logoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        logoParams.setMargins(0, 0, 3, 0);
        logo.setLayoutParams(logoParams);

        v.addView(logo);

        // Tapping the logo toggles the tooltip.
        logo.setOnClickListener(new ExpandTipListener(this, v, density));

        // Spacer to balance title
        ImageView spacer = new ImageView(v.getContext());
        // An empty image on the right, carrying the same id the panel uses for its arrow, so the
        // title and stars are framed between the logo and this spacer.
        spacer.setId(3949437);

        RelativeLayout.LayoutParams spaceParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        spaceParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        spaceParams.setMargins(3, 0, 0, 0);
        spacer.setLayoutParams(spaceParams);

        v.addView(spacer);

        // Title
        TextView title = new TextView(v.getContext());
        title.setId(3949435);
        title.setText(question);
        title.setTextSize(10);
        title.setTextColor(0xFFD7D7D7);

        RelativeLayout.LayoutParams titleParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.RIGHT_OF, 3949434);
        titleParams.addRule(RelativeLayout.LEFT_OF, 3949437);
        titleParams.setMargins(0, 1, 0, 0);
        title.setLayoutParams(titleParams);
        title.setGravity(Gravity.CENTER_HORIZONTAL);

        v.addView(title);

        // Stars
        FrameLayout starsLayout = new FrameLayout(v.getContext());
        starsLayout.setId(3949436);

        RelativeLayout.LayoutParams starParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        starParams.addRule(RelativeLayout.RIGHT_OF, logo.getId());
        starParams.addRule(RelativeLayout.LEFT_OF, 3949437);
        starParams.addRule(RelativeLayout.BELOW, 3949435);
        // The stars fill the space under the title down to the bottom, between the logo and the
        // spacer.
        starParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        starsLayout.setLayoutParams(starParams);

        // Load images
        filename = "btn_rating_star_off_normal" + suffix + ".png";
        final Drawable star2 = loadDrawable(filename);
        filename = "btn_rating_star_on_normal" + suffix + ".png";
        final Drawable star1 = loadDrawable(filename);

        stars = new LevelBar(v.getContext(), star1, star2, 5);

        FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        stars.setLayoutParams(lp);

        starsLayout.addView(stars);
        stars.setEnabled(true);
        // Picking a value calls RatingResultListener, which stores the value and submits it.
        stars.setListener(new RatingResultListener(this, v, this));
        stars.setValue(50);

        v.addView(starsLayout);

        // Two 500 ms slides run on the stars, 0 to 100 and then 100 to 0, each easing in and out.
        // The first slide's listener is given the second slide and the bar.
        SlideAnimation anim1 = new SlideAnimation(stars, 0, 100);
        anim1.setDuration(500);
        anim1.setInterpolator(new AccelerateDecelerateInterpolator());

        SlideAnimation anim2 = new SlideAnimation(stars, 100, 0);
        anim2.setDuration(500);
        anim2.setInterpolator(new AccelerateDecelerateInterpolator());

        anim1.setAnimationListener(new AnimationRestartListener(this, anim2, stars));
        // When the reverse slide ends, PromptAnimationEndListener calls handleNewAd with this
        // prompt.
        anim2.setAnimationListener(new PromptAnimationEndListener(this, this, v, this));

        stars.startAnimation(anim1);

        // Returns true whenever both the view and the overlay frame exist.
        return true;
    }

    @Override
    public int getProgress() {
        return rating;
    }

    @Override
    public void execute() {
        final CaltetorView view = viewRef.get();
        if (view == null) {
            return;
        }

        final InvisibleFrame content = view.contentRef.get();
        // There is nothing to hide unless a panel exists and the overlay is visible.
        if (content == null || panel == null || content.getVisibility() != View.VISIBLE) {
            return;
        }

        // Makes the banner view visible as the panel goes away.
        view.setVisibility(View.VISIBLE);

        // Start hide animation
        AnimationSet animations = new AnimationSet(true);
        final AlphaAnimation anim1 = new AlphaAnimation(1.0f, 0);
        anim1.setDuration(500);
        animations.addAnimation(anim1);

        ScaleAnimation anim2;

        // Reverse of the show animation: fades from opaque and shrinks the height to 0.29. The
        // pivot is at the top for top-to-bottom and at the bottom otherwise.
        if (view.getSlideDirection() == SlideDirection.TOP_TO_BOTTOM) {
            anim2 = new ScaleAnimation(1, 1, 1, 0.29f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0);
        }

        else {
            anim2 = new ScaleAnimation(1, 1, 1, 0.29f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                    ScaleAnimation.RELATIVE_TO_SELF, 1);
        }

        anim2.setDuration(500);
        // RatingPanelHideListener empties the overlay and clears panel when this scale ends.
        anim2.setAnimationListener(new RatingPanelHideListener(this, content));
        animations.addAnimation(anim2);

        panel.startAnimation(animations);
    }
}
