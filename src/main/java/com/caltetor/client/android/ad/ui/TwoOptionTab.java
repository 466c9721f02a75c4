/*
 * Builds and animates a two-choice poll panel inside a CaltetorView and its InvisibleFrame.
 * isReady clears the frame and adds a logo, arrow, question text and two option buttons to the
 * view, then starts a fade-in on the left button. attachData posts the response to the view's
 * handler as a ResultRunnable. showResults either adds a results tab image at the view's edge or,
 * once an expanded layout exists, recolors and relabels its two bars. showExpandedResults replaces
 * the frame content with that expanded layout and grows it in; execute shrinks and fades it out.
 * The static methods and listeners share state through the package-private fields.
 */
package com.caltetor.client.android.ad.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltetor.client.android.view.InvisibleFrame;
import com.caltetor.client.android.view.LabelBar;
import com.caltetor.client.android.view.CaltetorView;
import com.caltetor.client.android.view.SlideDirection;

/**
 * The fields are package-private so the static helpers and the listener objects can read and
 * replace them. expandedLayout is the switch between the collapsed and expanded paths:
 * showExpandedResults sets it, clearExpandedLayout nulls it, and execute returns early while it is
 * null.
 */
public final class TwoOptionTab extends AbstractDrawableLoader {
    /**
     * The user's relative vote as computed by the results call
     */
    int votePercent = 0;

    /**
     * The text of the left selector button
     */
    String leftLabel;

    /**
     * The text of the right selector button
     */
    String rightLabel;

    /*
     * The tabs available for the two option display
     */

    /**
     * The expanded results layout
     */
    RelativeLayout expandedLayout;

    /**
     * The tab for the left vote
     */
    LabelBar leftPercent;

    /**
     * The tab for the right vote
     */
    LabelBar rightPercent;

    /**
     * The left and right option buttons
     */
    TextView leftOption, rightOption;
    /**
     * showResults detaches this bar from the view or from expandedLayout, depending on its branch,
     * and sets it to null. A non-null value is one of the conditions that lets the collapsed
     * branch run.
     */
    ProgressBar loadingBar;

    /**
     * Initialize a new two option tab
     * @param leftLabel The label of the left selector button
     * @param rightLabel The label of the right selector button
     */
    public TwoOptionTab(CaltetorView view, String adId, String question, String leftLabel, String rightLabel) {
        // Only the two option labels are kept here; the view reference, ad id and question go to
        // the superclass.
        super(view, adId, question);
        // The labels are stored unchanged and become the button texts in both isReady and
        // showExpandedResults.
        this.leftLabel = leftLabel;
        this.rightLabel = rightLabel;
    }

    /**
     * Replaces the frame's content with the expanded results layout and animates it in
     */
    static void showExpandedResults(TwoOptionTab tab, AdResponse result) {
        // Either reference may return null, for example after the view is gone. In that case
        // nothing is built and the frame keeps its current children.
        CaltetorView view = tab.viewRef.get();
        if (view == null) {
            return;
        }

        InvisibleFrame frame = view.contentRef.get();
        if (frame == null) {
            return;
        }

        Context mContext = frame.getContext();
        // Only densities of exactly 0.75 and 1.5 get an asset suffix ("_ldpi" and "_hdpi"). Every
        // other density, such as 1.0 or 2.0, loads the unsuffixed file names.
        float density = mContext.getResources().getDisplayMetrics().density;
        String densityStr = "";
        if (density == 0.75f) {
            densityStr = "_ldpi";
        } else if (density == 1.5f) {
            densityStr = "_hdpi";
        }
        // Clears whatever the frame showed before, such as the results tab image that showResults
        // adds, so the expanded layout is its only child.
        frame.removeAllViews();

        tab.expandedLayout = new RelativeLayout(mContext);
        // The height is 135 dp rounded to the nearest pixel: density 1.5 gives (int)(202.5 + 0.5)
        // = 203 px, and 0.75 gives 101 px. The width copies the view's current pixel width.
        FrameLayout.LayoutParams expandedLP = new FrameLayout.LayoutParams(
                view.getWidth(),
                (int) (135.0f*density+0.5f));
        tab.expandedLayout.setLayoutParams(expandedLP);
        // The panel background is a bottom-to-top gradient between two opaque colors.
        GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{0xff000000, 0xff676766});
        tab.expandedLayout.setBackgroundDrawable(background);

        ImageView leftMark = new ImageView(mContext);
        leftMark.setScaleType(ImageView.ScaleType.FIT_XY);
        // These ids are what the RelativeLayout rules below refer to. The statement sits right of
        // this logo and left of the arrow, and the percent bars and button row chain their BELOW
        // rules off one another's ids.
        leftMark.setId(3949449);
        RelativeLayout.LayoutParams leftMarkLP = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.FILL_PARENT);
        leftMarkLP.addRule( RelativeLayout.ALIGN_PARENT_LEFT );
        // This right margin is a raw 3 px, not scaled by density like the other margins in this
        // method.
        leftMarkLP.setMargins(0, 0, 3, 0);
        leftMark.setLayoutParams(leftMarkLP);
        leftMark.setImageDrawable(tab.loadDrawable("left_side_logo_expanded"+densityStr+".png"));
        tab.expandedLayout.addView(leftMark);

        ImageView dropArrow = new ImageView(mContext);
        dropArrow.setId(3949437);
        RelativeLayout.LayoutParams arrowLP = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        arrowLP.addRule( RelativeLayout.ALIGN_PARENT_RIGHT );
        // Margins of 5 dp with 8 dp at the bottom; at density 2.0 that is 10 px and 16 px.
        arrowLP.setMargins((int) (5.0f*density+0.5f), (int) (5.0f*density+0.5f),
                (int) (5.0f*density+0.5f), (int) (8.0f*density+0.5f));
        dropArrow.setLayoutParams(arrowLP);
        // The arrow image matches the slide direction, using a "_ttb" variant for top-to-bottom.
        if (view.getSlideDirection() == SlideDirection.TOP_TO_BOTTOM) {
            dropArrow.setImageDrawable(tab.loadDrawable("expanded_arrow_down_ttb"+densityStr+".png"));
        } else {
            dropArrow.setImageDrawable(tab.loadDrawable("expanded_arrow_down"+densityStr+".png"));
        }
        tab.expandedLayout.addView(dropArrow);
        dropArrow.setOnClickListener(new RefreshAdListener(tab, view));

        TextView statement = new TextView(mContext);
        statement.setId(3949435);
        // The statement text is the inherited question field, shown as is.
        statement.setText(tab.question);
        statement.setTextSize(12f);
        statement.setTextColor(0xffffffff);
        statement.setTypeface(statement.getTypeface(), Typeface.BOLD);
        RelativeLayout.LayoutParams statementLP = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        statementLP.addRule( RelativeLayout.RIGHT_OF, 3949449 );
        statementLP.addRule( RelativeLayout.LEFT_OF, 3949437 );
        statementLP.addRule( RelativeLayout.ALIGN_TOP, 3949437 );
        statementLP.setMargins((int) (2.0f*density+0.5f), (int) (2.0f*density+0.5f), 0, 0);
        statement.setLayoutParams(statementLP);
        statement.setGravity(Gravity.LEFT);
        tab.expandedLayout.addView(statement);

        // Both bar labels come from result.getAverage(), truncated to an int. The right bar shows
        // the average and the left bar shows 100 minus it. For an average of 62.4 the right label
        // gets "62" and the left gets (int)37.6 = "37". When the template is null the label is
        // left unset.
        tab.leftPercent = new LabelBar(mContext);
        tab.leftPercent.setId(3949455);
        // The left bar takes the 0xff75a026 color and label 5 when votePercent is below 50,
        // otherwise 0xff878787 and label 4. The right bar below uses the opposite test (>= 50), so
        // exactly one bar gets each color.
        if (tab.votePercent < 50) {
            tab.leftPercent.setBarColor(0xff75a026);
            LocalizedStrings.getInstance();
            String template = LocalizedStrings.getLabel(5);
            if (template != null) {
                tab.leftPercent.setLabel(template.replace("{0}", "" + (int) (100.0 - result.getAverage())));
            }
        } else {
            tab.leftPercent.setBarColor(0xff878787);
            LocalizedStrings.getInstance();
            String template = LocalizedStrings.getLabel(4);
            if (template != null) {
                tab.leftPercent.setLabel(template.replace("{0}", "" + (int) (100.0 - result.getAverage())));
            }
        }
        tab.leftPercent.useWhiteText();
        // The right bar repeats these two calls with the values swapped. buildLayout runs only
        // after the color, label and position setters.
        tab.leftPercent.setTextPosition(2);
        tab.leftPercent.setSide(1);
        tab.leftPercent.buildLayout();
        RelativeLayout.LayoutParams leftPercentLP = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        leftPercentLP.addRule( RelativeLayout.RIGHT_OF, 3949449 );
        // The bar sits right of the logo and below the statement, inset 10 dp left and 8 dp top.
        leftPercentLP.addRule( RelativeLayout.BELOW, 3949435 );
        leftPercentLP.setMargins((int) (10.0f*density+0.5f), (int) (8.0f*density+0.5f), 0, 0);
        tab.leftPercent.setLayoutParams(leftPercentLP);
        tab.expandedLayout.addView(tab.leftPercent);

        // The button row is given its own id so the right bar can be placed below it. It sits
        // under the left bar and stretches from the logo to the parent's right edge.
        LinearLayout leftRightLO = new LinearLayout(mContext);
        leftRightLO.setId(3949457);
        RelativeLayout.LayoutParams leftRightLP = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        leftRightLP.addRule( RelativeLayout.RIGHT_OF, 3949449 );
        leftRightLP.addRule( RelativeLayout.ALIGN_PARENT_RIGHT );
        leftRightLP.addRule( RelativeLayout.BELOW, 3949455 );
        leftRightLP.setMargins(0, 0, 0, 0);
        leftRightLO.setGravity(Gravity.CENTER_HORIZONTAL);
        leftRightLO.setLayoutParams(leftRightLP);

        // These four drawables are reused across both buttons: the left and right button each get
        // a normal or pressed background, and the listeners receive the other images.
        Drawable leftNormalBg = tab.loadDrawable("two_options_left_bg_normal"+densityStr+".png");
        Drawable rightNormalBg = tab.loadDrawable("two_options_right_bg_normal"+densityStr+".png");
        Drawable leftPressedBg = tab.loadDrawable("two_options_left_bg_pressed"+densityStr+".png");
        Drawable rightPressedBg = tab.loadDrawable("two_options_right_bg_pressed"+densityStr+".png");

        tab.leftOption = new TextView(mContext);
        // With votePercent at 50 or below, the left button shows its pressed background and gets
        // no listener here. Above 50 it shows the normal background and gets a
        // ChoiceSubmitListener carrying the left-pressed and right-normal images.
        if (tab.votePercent <= 50) {
            tab.leftOption.setBackgroundDrawable(leftPressedBg);
        } else {
            tab.leftOption.setBackgroundDrawable(leftNormalBg);
            tab.leftOption.setOnClickListener(new ChoiceSubmitListener(tab, leftPressedBg, rightNormalBg, view, tab));
        }
        tab.leftOption.setText(tab.leftLabel);
        tab.leftOption.setTextColor(0xffffffff);
        tab.leftOption.setTextSize(12f);
        tab.leftOption.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        tab.leftOption.setPadding((int) (25.0f*density+0.5f), (int) (3.0f*density+0.5f), 0, (int) (3.0f*density+0.5f));
        leftRightLO.addView(tab.leftOption);

        tab.rightOption = new TextView(mContext);
        // The right button shows its pressed background only when votePercent is above 50. Its
        // click listener is attached further down, inside the right bar's votePercent < 50 branch,
        // because rightOption must already exist there.
        if (tab.votePercent > 50) {
            tab.rightOption.setBackgroundDrawable(rightPressedBg);
        } else {
            tab.rightOption.setBackgroundDrawable(rightNormalBg);
        }
        tab.rightOption.setText(tab.rightLabel);
        tab.rightOption.setTextColor(0xffffffff);
        tab.rightOption.setTextSize(12f);
        tab.rightOption.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        tab.rightOption.setPadding(0, (int) (3.0f*density+0.5f), (int) (25.0f*density+0.5f), (int) (3.0f*density+0.5f));
        leftRightLO.addView(tab.rightOption);
        tab.expandedLayout.addView(leftRightLO);

        tab.rightPercent = new LabelBar(mContext);
        tab.rightPercent.setId(3949456);
        if (tab.votePercent >= 50) {
            tab.rightPercent.setBarColor(0xff75a026);
            LocalizedStrings.getInstance();
            String template = LocalizedStrings.getLabel(5);
            if (template != null) {
                tab.rightPercent.setLabel(template.replace("{0}", "" + (int) result.getAverage()));
            }
        } else {
            tab.rightPercent.setBarColor(0xff878787);
            LocalizedStrings.getInstance();
            String template = LocalizedStrings.getLabel(4);
            if (template != null) {
                tab.rightPercent.setLabel(template.replace("{0}", "" + (int) result.getAverage()));
            }
            tab.rightOption.setOnClickListener(new ChoiceSubmitAltListener(tab, leftNormalBg, rightPressedBg, view, tab));
        }
        tab.rightPercent.useWhiteText();
        tab.rightPercent.setTextPosition(1);
        tab.rightPercent.setSide(2);
        tab.rightPercent.buildLayout();
        RelativeLayout.LayoutParams rightPercentLP = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        rightPercentLP.addRule( RelativeLayout.ALIGN_PARENT_RIGHT );
        rightPercentLP.addRule( RelativeLayout.BELOW, 3949457 );
        // The right bar is aligned to the parent's right edge, below the button row, with a 20 dp
        // right margin.
        rightPercentLP.setMargins(0, 0, (int) (20.0f*density+0.5f), 0);
        tab.rightPercent.setLayoutParams(rightPercentLP);
        tab.expandedLayout.addView(tab.rightPercent);

        // The difference of the two screen locations is the view's offset inside the frame. With
        // the view at y = 300 and the frame at y = 50, the panel's top margin becomes 250 px, so
        // it covers the view.
        int[] viewLoc = new int[2];
        int[] frameLoc = new int[2];
        view.getLocationOnScreen(viewLoc);
        frame.getLocationOnScreen(frameLoc);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tab.expandedLayout.getLayoutParams();
        ScaleAnimation growVertical;
        if (view.getSlideDirection() == SlideDirection.TOP_TO_BOTTOM) {
            // The panel starts at 29% height and reaches full height. Pivot y 0.0 keeps the top
            // edge fixed so the panel grows downward; the other branch uses pivot 1.0 so it grows
            // upward.
            growVertical = new ScaleAnimation(
                    1.0f, 1.0f,
                    0.29f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            layoutParams.topMargin = viewLoc[1] - frameLoc[1];
            layoutParams.leftMargin = viewLoc[0] - frameLoc[0];
        } else {
            growVertical = new ScaleAnimation(
                    1.0f, 1.0f,
                    0.29f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 1.0f);
            // When sliding from the bottom the panel is raised by 85 dp and anchored at its bottom
            // edge, so it grows upward over the view.
            layoutParams.topMargin = viewLoc[1] - frameLoc[1] - (int) (85.0f*density+0.5f);
            layoutParams.leftMargin = viewLoc[0] - frameLoc[0];
        }
        // Gravity TOP makes the margins computed above measure from the frame's top-left.
        layoutParams.gravity = Gravity.TOP;
        tab.expandedLayout.setLayoutParams(layoutParams);
        frame.addView(tab.expandedLayout);

        // AnimationSet(true) makes both children share one interpolator, and both run for 500 ms
        // together. The RemoveProgressListener is attached to the fade child, not to the set.
        AnimationSet set = new AnimationSet(true);
        growVertical.setDuration(500);
        set.addAnimation( growVertical );
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(500);
        set.addAnimation( fadeIn );
        fadeIn.setAnimationListener(new RemoveProgressListener(tab, frame, view));
        tab.expandedLayout.startAnimation( set );
        // The frame is shown only after the panel is added and its animation started, so the panel
        // appears at its scaled-down starting state.
        frame.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the results tab below the view, or updates the expanded results layout if it is shown
     */
    static void showResults(TwoOptionTab tab, AdResponse result) {
        CaltetorView view = tab.viewRef.get();
        if (view == null) {
            return;
        }

        InvisibleFrame frame = view.contentRef.get();
        if (frame == null) {
            return;
        }

        // The collapsed branch runs only while no expanded layout exists, a loading bar is pending
        // and the view is visible. In every other case the else branch works on tab.expandedLayout
        // and its two bars.
        if (tab.expandedLayout == null && tab.loadingBar != null && view != null && view.getVisibility() == View.VISIBLE) {
            view.removeView(tab.loadingBar);
            tab.loadingBar = null;
            float density = frame.getContext().getResources().getDisplayMetrics().density;
            String densityStr = "";
            if (density == 0.75f) {
                densityStr = "_ldpi";
            } else if (density == 1.5f) {
                densityStr = "_hdpi";
            }

            ImageView resultsTab = new ImageView(frame.getContext());
            if (view.getSlideDirection() == SlideDirection.TOP_TO_BOTTOM) {
                resultsTab.setImageDrawable(tab.loadDrawable("what_other_people_think_tab_ttb"+densityStr+".png"));
            } else {
                resultsTab.setImageDrawable(tab.loadDrawable("what_other_people_think_tab"+densityStr+".png"));
            }

            int[] viewLoc = new int[2];
            int[] frameLoc = new int[2];
            view.getLocationOnScreen(viewLoc);
            frame.getLocationOnScreen(frameLoc);
            resultsTab.setOnClickListener(new LoadingClickListener(tab, view, resultsTab, density, result));
            // The view's touch listener is cleared and its click listener replaced. The view and
            // the new tab image now both lead to loading listeners built with the same tab,
            // density and response.
            view.setOnTouchListener(null);
            view.setOnClickListener(new LoadingStartListener(tab, view, resultsTab, density, result));

            if (view.getSlideDirection() == SlideDirection.TOP_TO_BOTTOM) {
                FrameLayout.LayoutParams tabLP = new FrameLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                // Top-to-bottom: the tab's top sits at the view's bottom edge, and it is centred
                // on a 195 dp width. At density 1.5 and a view 480 px wide, the width is 293 px
                // and the left offset is (480 - 293) / 2 = 93 px past the view's left edge.
                tabLP.topMargin = viewLoc[1] + view.getHeight() - frameLoc[1];
                tabLP.leftMargin = viewLoc[0] - frameLoc[0] + (view.getWidth() - (int) (195.0f*density+0.5f)) / 2;
                tabLP.gravity = Gravity.TOP|Gravity.LEFT;
                resultsTab.setLayoutParams(tabLP);
                frame.addView(resultsTab);

                AnimationSet set = new AnimationSet(true);
                ScaleAnimation growVertical = new ScaleAnimation(
                        1.0f, 1.0f,
                        0.29f, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
                growVertical.setDuration(500);
                set.addAnimation( growVertical );
                AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                fadeIn.setDuration(500);
                set.addAnimation( fadeIn );
                resultsTab.startAnimation( set );
            } else {
                FrameLayout.LayoutParams tabLP = new FrameLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                // Bottom-to-top: the tab is placed 21 dp above the view's top edge, and its pivot
                // is at the bottom so it grows upward toward the view.
                tabLP.topMargin = viewLoc[1] - frameLoc[1] - (int) (21.0f*density+0.5f);
                tabLP.leftMargin = viewLoc[0] - frameLoc[0] + (view.getWidth() - (int) (195.0f*density+0.5f)) / 2;
                tabLP.gravity = Gravity.TOP|Gravity.LEFT;
                resultsTab.setLayoutParams(tabLP);
                frame.addView(resultsTab);

                AnimationSet set = new AnimationSet(true);
                ScaleAnimation growVertical = new ScaleAnimation(
                        1.0f, 1.0f,
                        0.29f, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 1.0f);
                growVertical.setDuration(500);
                set.addAnimation( growVertical );
                AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                fadeIn.setDuration(500);
                set.addAnimation( fadeIn );
                resultsTab.startAnimation( set );
            }
            frame.setVisibility(View.VISIBLE);
            view.setAdState(2);
        } else {
            // Expanded path: the loading bar is dropped from the expanded layout, and the density
            // comes from the view's context rather than the frame's.
            tab.expandedLayout.removeView(tab.loadingBar);
            tab.loadingBar = null;
            float density = view.getContext().getResources().getDisplayMetrics().density;
            String densityStr;
            if (density == 0.75f) {
                densityStr = "_ldpi";
            } else if (density == 1.5f) {
                densityStr = "_hdpi";
            } else {
                densityStr = "";
            }

            Drawable leftNormalBg = tab.loadDrawable("two_options_left_bg_normal"+densityStr+".png");
            Drawable rightNormalBg = tab.loadDrawable("two_options_right_bg_normal"+densityStr+".png");
            Drawable leftPressedBg = tab.loadDrawable("two_options_left_bg_pressed"+densityStr+".png");
            Drawable rightPressedBg = tab.loadDrawable("two_options_right_bg_pressed"+densityStr+".png");

            // Colors and labels are swapped as a pair from the same votePercent test. Below 50 the
            // right button gets a VoteSubmitListener; otherwise the left button gets an
            // AltVoteSubmitListener. The buttons' backgrounds are not changed here.
            if (tab.leftPercent != null && tab.rightPercent != null) {
                if (tab.votePercent < 50) {
                    tab.leftPercent.setBarColor(0xff75a026);
                    LocalizedStrings.getInstance();
                    String leftTemplate = LocalizedStrings.getLabel(5);
                    if (leftTemplate != null) {
                        tab.leftPercent.setLabel(leftTemplate.replace("{0}", "" + (int) (100.0 - result.getAverage())));
                    }
                    tab.rightPercent.setBarColor(0xff878787);
                    LocalizedStrings.getInstance();
                    String rightTemplate = LocalizedStrings.getLabel(4);
                    if (rightTemplate != null) {
                        tab.rightPercent.setLabel(rightTemplate.replace("{0}", "" + (int) result.getAverage()));
                    }
                    tab.rightOption.setOnClickListener(new VoteSubmitListener(tab, leftNormalBg, rightPressedBg, view, tab));
                } else {
                    tab.leftPercent.setBarColor(0xff878787);
                    LocalizedStrings.getInstance();
                    String leftTemplate = LocalizedStrings.getLabel(4);
                    if (leftTemplate != null) {
                        tab.leftPercent.setLabel(leftTemplate.replace("{0}", "" + (int) (100.0 - result.getAverage())));
                    }
                    tab.rightPercent.setBarColor(0xff75a026);
                    LocalizedStrings.getInstance();
                    String rightTemplate = LocalizedStrings.getLabel(5);
                    if (rightTemplate != null) {
                        tab.rightPercent.setLabel(rightTemplate.replace("{0}", "" + (int) result.getAverage()));
                    }
                    tab.leftOption.setOnClickListener(new AltVoteSubmitListener(tab, leftPressedBg, rightNormalBg, view, tab));
                }
                // buildLayout is called again on both bars after their color and label change,
                // matching the setter-then-build order used in showExpandedResults.
                tab.leftPercent.buildLayout();
                tab.rightPercent.buildLayout();
            }
        }
    }

    /**
     * Nulling the field makes execute return early and lets showResults take the collapsed branch
     * again. The layout is not removed from the frame here.
     */
    static void clearExpandedLayout(TwoOptionTab tab) {
        tab.expandedLayout = null;
    }

    @Override
    public final int getType() {
        return 5;
    }

    @Override
    public final void attachData(AdResponse result) {
        // The response is not applied directly. It is wrapped in a ResultRunnable and posted to
        // the view's handler; if the view or its handler is missing, the response is dropped.
        CaltetorView view = viewRef.get();
        if (view != null && view.handler != null) {
            view.handler.post(new ResultRunnable(this, result));
        }
    }

    @Override
    public final boolean isReady() {
        // Returns false only when the view or frame reference has no value. After the layout is
        // built it returns true, whether or not the fade has finished.
        CaltetorView view = viewRef.get();
        if (view == null) {
            return false;
        }

        InvisibleFrame frame = view.contentRef.get();
        if (frame == null) {
            return false;
        }

        Context mContext = view.getContext();
        float density = mContext.getResources().getDisplayMetrics().density;
        String densityStr = "";
        if (density == 0.75f) {
            densityStr = "_ldpi";
        } else if (density == 1.5f) {
            densityStr = "_hdpi";
        }
        // The frame is emptied, but the collapsed controls built below are added to the view
        // itself, not the frame.
        frame.removeAllViews();

        /* START create the two option layout */

        ImageView leftMark = new ImageView(mContext);
        leftMark.setImageDrawable(loadDrawable("left_side_logo"+densityStr+".png"));
        leftMark.setScaleType(ImageView.ScaleType.FIT_XY);
        leftMark.setId(3949434);
        RelativeLayout.LayoutParams leftMarkLP = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.FILL_PARENT);
        leftMarkLP.addRule( RelativeLayout.ALIGN_PARENT_LEFT );
        leftMarkLP.setMargins(0, 0, 3, 0);
        leftMark.setLayoutParams(leftMarkLP);
        view.addView(leftMark);

        // Tapping the logo is handled by a ResultsToggleListener that receives the tab, the view
        // and the current density.
        leftMark.setOnClickListener(new ResultsToggleListener(this, view, density));

        ImageView dropArrow = new ImageView(mContext);
        dropArrow.setId(3949437);
        RelativeLayout.LayoutParams arrowLP = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        arrowLP.addRule( RelativeLayout.ALIGN_PARENT_RIGHT );
        // In this layout the arrow has only a raw 3 px left margin and is used as the right anchor
        // for the statement and the button row.
        arrowLP.setMargins(3, 0, 0, 0);
        dropArrow.setLayoutParams(arrowLP);
        view.addView(dropArrow);

        TextView statement = new TextView(mContext);
        statement.setId(3949435);
        statement.setText(question);
        statement.setTextSize(12f);
        statement.setTextColor(0xffd7d7d7);
        RelativeLayout.LayoutParams statementLP = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        statementLP.addRule( RelativeLayout.RIGHT_OF, 3949434 );
        statementLP.addRule( RelativeLayout.LEFT_OF, 3949437 );
        statementLP.setMargins(0, (int) (2.0f*density+0.5f), 0, 0);
        statement.setLayoutParams(statementLP);
        statement.setGravity(Gravity.CENTER_HORIZONTAL);
        view.addView(statement);

        Drawable leftNormalBg = loadDrawable("two_options_left_bg_normal"+densityStr+".png");
        Drawable rightNormalBg = loadDrawable("two_options_right_bg_normal"+densityStr+".png");
        Drawable leftPressedBg = loadDrawable("two_options_left_bg_pressed"+densityStr+".png");
        Drawable rightPressedBg = loadDrawable("two_options_right_bg_pressed"+densityStr+".png");

        LinearLayout leftRightLO = new LinearLayout(mContext);
        RelativeLayout.LayoutParams leftRightLP = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // The button row fills the space between the logo and the arrow, below the statement, and
        // is pinned to the parent's bottom.
        leftRightLP.addRule( RelativeLayout.RIGHT_OF, 3949434 );
        leftRightLP.addRule( RelativeLayout.LEFT_OF, 3949437 );
        leftRightLP.addRule( RelativeLayout.BELOW, 3949435 );
        leftRightLP.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM );
        leftRightLP.setMargins(0, 0, 0, 0);
        leftRightLO.setGravity(Gravity.CENTER);
        leftRightLO.setLayoutParams(leftRightLP);

        leftOption = new TextView(mContext);
        // Both buttons are created disabled. Each gets a listener holding its own pressed
        // background: the left button's listener holds leftPressedBg and the right button's holds
        // rightPressedBg.
        leftOption.setEnabled(false);
        leftOption.setBackgroundDrawable(leftNormalBg);
        leftOption.setText(leftLabel);
        leftOption.setTextColor(0xffffffff);
        leftOption.setTextSize(12f);
        leftOption.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        leftOption.setPadding((int) (25.0f*density+0.5f), (int) (5.0f*density+0.5f), 0, (int) (5.0f*density+0.5f));
        leftRightLO.addView(leftOption);

        leftOption.setOnClickListener(new SelectOptionListener(this, view, this, leftPressedBg));

        rightOption = new TextView(mContext);
        rightOption.setEnabled(false);
        rightOption.setBackgroundDrawable(rightNormalBg);
        rightOption.setText(rightLabel);
        rightOption.setTextColor(0xffffffff);
        rightOption.setTextSize(12f);
        rightOption.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        rightOption.setPadding(0, (int) (5.0f*density+0.5f), (int) (25.0f*density+0.5f), (int) (5.0f*density+0.5f));
        leftRightLO.addView(rightOption);

        rightOption.setOnClickListener(new SelectOtherOptionListener(this, view, this, rightPressedBg));
        view.addView(leftRightLO);

        /* END create the two option layout */

        leftOption.setVisibility(View.INVISIBLE);
        // Both buttons start invisible and the 500 ms fade is started on the left one only. Its
        // FadeInChainListener receives the tab and view for whatever follows.
        rightOption.setVisibility(View.INVISIBLE);
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(500);
        fadeIn.setAnimationListener(new FadeInChainListener(this, view, this));
        leftOption.startAnimation( fadeIn );

        return true;
    }

    @Override
    public final int getProgress() {
        // Returns the stored votePercent, the same value that picks the bar colors and button
        // backgrounds.
        return votePercent;
    }

    @Override
    public final void execute() {
        CaltetorView view = viewRef.get();
        if (view == null) {
            return;
        }

        InvisibleFrame frame = view.contentRef.get();
        // Collapsing needs an expanded layout to animate, and it runs only while the frame is
        // visible. Otherwise the call returns without effect.
        if (frame == null || expandedLayout == null) {
            return;
        }
        if (frame.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
            AnimationSet set = new AnimationSet(true);
            Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
            fadeOut.setDuration(500);
            set.addAnimation( fadeOut );

            ScaleAnimation shrinkVertical;
            // The pivots mirror showExpandedResults: the panel shrinks back to 29% height toward
            // the same edge it grew from. The HideAnimationListener holding the frame is attached
            // to the shrink, which runs alongside a 500 ms fade-out.
            if (view.getSlideDirection() == SlideDirection.TOP_TO_BOTTOM) {
                shrinkVertical = new ScaleAnimation(
                        1.0f, 1.0f,
                        1.0f, 0.29f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
            } else {
                shrinkVertical = new ScaleAnimation(
                        1.0f, 1.0f,
                        1.0f, 0.29f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 1.0f);
            }
            shrinkVertical.setDuration(500);
            shrinkVertical.setAnimationListener( new HideAnimationListener(this, frame) );
            set.addAnimation( shrinkVertical );
            expandedLayout.startAnimation( set );
        }
    }
}
