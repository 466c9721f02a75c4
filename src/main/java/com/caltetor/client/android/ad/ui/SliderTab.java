/*
 * Builds and animates the interactive slider poll shown inside a banner view and the panel that
 * reveals other people's answers. isReady fills the banner with a question, two end labels and a
 * slider, then sweeps the slider through three chained animations. Releasing an enabled slider
 * makes onTouch post a follow-up task after 500 ms, and attachData posts a reload task to the
 * banner's handler. showResultsTab either adds a results tab above or below the banner or updates
 * an open panel. showExpandedPanel replaces the content frame's children with a taller panel
 * holding the user's slider and a disabled slider set to the response average, and execute shrinks
 * and fades that panel out. The slider, panel and loadingBar fields are shared state across these
 * steps, and showExpandedPanel reads the existing slider's progress, so a slider must already be
 * set before it runs.
 */
package com.caltetor.client.android.ad.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.caltetor.client.android.view.InvisibleFrame;
import com.caltetor.client.android.view.ProgressAnimation;
import com.caltetor.client.android.view.CaltetorView;
import com.caltetor.client.android.view.SlideDirection;

/**
 * A slider-question tab whose package-visible fields let the static helpers and listener objects
 * reach the views it builds. The slider field is swapped from the banner slider to the expanded
 * one, so getProgress and onTouch act on whichever slider was built last.
 */
public final class SliderTab extends AbstractDrawableLoader
  implements View.OnTouchListener
{
  private TextView labelText;
  /**
   * Text placed under the left end of each slider; isReady puts it in descriptionText and the
   * panel repeats it under both sliders.
   */
  String leftLabel;
  /**
   * The current SeekBar, null until isReady or showExpandedPanel assigns it; getProgress, onTouch
   * and showExpandedPanel dereference it.
   */
  SeekBar slider;
  /**
   * Set on every touch event and cleared only when an enabled slider is released.
   */
  boolean touching = false;

  /**
   * Text placed under the right end of each slider, right-aligned.
   */
  String rightLabel;
  private TextView descriptionText;
  /**
   * The expanded panel, or null while collapsed; showResultsTab picks its branch on this,
   * clearPanel resets it and execute does nothing while it is null.
   */
  RelativeLayout panel;
  /**
   * Removed and set to null by showResultsTab, from the banner in its first branch and from the
   * panel in its second.
   */
  ProgressBar loadingBar;
  private TextView titleText;

  /**
   * The ad id and question go to the superclass; only the two end labels are kept here.
   */
  public SliderTab(CaltetorView view, String adId, String question, String leftLabel, String rightLabel)
  {
    super(view, adId, question);
    this.leftLabel = leftLabel;
    this.rightLabel = rightLabel;
  }

  // Builds the expanded panel with the user's slider and a disabled slider showing the response value.
  static void showExpandedPanel(SliderTab tab, AdResponse response)
  {
    // Either reference may yield null, in which case nothing is built and the frame keeps its
    // current children.
    CaltetorView view = (CaltetorView)tab.viewRef.get();
    if (view == null) return;
    InvisibleFrame contentBox = (InvisibleFrame)view.contentRef.get();
    if (contentBox == null) return;

    float density = contentBox.getContext().getResources().getDisplayMetrics().density;

    // Asset variant chosen by exact float match: 0.75 loads "_ldpi" files, 1.5 loads "_hdpi"
    // files, and any other density such as 1.0 or 2.0 loads the base file names.
    String suffix = "";

    if (density == 0.75F)
      suffix = "_ldpi";
    else if (density == 1.5F) {
      suffix = "_hdpi";
    }

    // Clears the frame first, so the panel replaces anything added earlier, such as the results
    // tab.
    contentBox.removeAllViews();
    tab.panel = new RelativeLayout(contentBox.getContext());
    // Width matches the banner, height is 135dp; adding 0.5 before the int cast rounds to the
    // nearest pixel, so at density 1.5 the height is (int)(202.5 + 0.5) = 203 px.
    FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(view.getWidth(), (int)(135.0F * density + 0.5F));
    tab.panel.setLayoutParams(panelParams);
    GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
      new int[]{-16777216, -10000538});
    tab.panel.setBackgroundDrawable(background);

    ImageView logo = new ImageView(tab.panel.getContext());
    logo.setScaleType(ImageView.ScaleType.FIT_XY);
    // The numeric ids feed the RelativeLayout rules below and the findViewById lookup in
    // showResultsTab, so changing one means changing every rule that names it.
    logo.setId(3949449);
    RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.FILL_PARENT);
    logoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    // Margins given directly in setMargins here and below are raw pixels, not scaled by density.
    logoParams.setMargins(0, 0, 3, 0);
    logo.setLayoutParams(logoParams);
    logo.setImageDrawable(tab.loadDrawable("left_side_logo_expanded" + suffix + ".png"));
    tab.panel.addView(logo);

    ImageView arrow = new ImageView(tab.panel.getContext());
    arrow.setId(3949437);
    RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    arrowParams.setMargins((int)(5.0F * density + 0.5F), (int)(5.0F * density + 0.5F),
      (int)(5.0F * density + 0.5F), (int)(5.0F * density + 0.5F));
    arrow.setLayoutParams(arrowParams);
    if (view.getSlideDirection() == SlideDirection.TOP_TO_BOTTOM) {
      arrow.setImageDrawable(tab.loadDrawable("expanded_arrow_down_ttb" + suffix + ".png"));
    } else {
      arrow.setImageDrawable(tab.loadDrawable("expanded_arrow_down" + suffix + ".png"));
    }
    tab.panel.addView(arrow);
    // Only the arrow receives a click listener on this panel; the tab and banner are passed to it.
    arrow.setOnClickListener(new BannerClickListener(tab, view));

    TextView title = new TextView(tab.panel.getContext());
    title.setId(3949435);
    title.setText(tab.question);
    title.setTextSize(12.0F);
    title.setTextColor(Color.WHITE);
    title.setTypeface(title.getTypeface(), Typeface.BOLD);
    RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    // The title sits between the logo and the arrow, top-aligned with the arrow.
    titleParams.addRule(RelativeLayout.RIGHT_OF, 3949449);
    titleParams.addRule(RelativeLayout.LEFT_OF, 3949437);
    titleParams.addRule(RelativeLayout.ALIGN_TOP, 3949437);
    title.setLayoutParams(titleParams);
    title.setGravity(Gravity.LEFT);
    tab.panel.addView(title);

    // First row under the arrow: a centred caption with the left and right labels laid over the
    // same row at its two ends.
    TextView ownCaption = new TextView(tab.panel.getContext());
    ownCaption.setId(3949443);
    LocalizedStrings.getInstance();
    ownCaption.setText(LocalizedStrings.getLabel(2));
    // Text is 11sp below density 1.0 and 10sp otherwise; the left label of this row alone uses
    // 12sp at low density.
    if (density < 1.0F) {
      ownCaption.setTextSize(11.0F);
    } else {
      ownCaption.setTextSize(10.0F);
    }
    ownCaption.setTextColor(-2631721);
    RelativeLayout.LayoutParams ownCaptionParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    ownCaptionParams.addRule(RelativeLayout.RIGHT_OF, 3949449);
    ownCaptionParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    ownCaptionParams.addRule(RelativeLayout.BELOW, 3949437);
    ownCaption.setLayoutParams(ownCaptionParams);
    ownCaption.setGravity(Gravity.CENTER_HORIZONTAL);
    tab.panel.addView(ownCaption);

    TextView ownRight = new TextView(tab.panel.getContext());
    ownRight.setId(3949448);
    ownRight.setText(tab.rightLabel);
    if (density < 1.0F) {
      ownRight.setTextSize(11.0F);
    } else {
      ownRight.setTextSize(10.0F);
    }
    ownRight.setTextColor(Color.WHITE);
    RelativeLayout.LayoutParams ownRightParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    ownRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    ownRightParams.addRule(RelativeLayout.BELOW, 3949437);
    ownRightParams.setMargins(0, 0, 5, 0);
    ownRight.setLayoutParams(ownRightParams);
    ownRight.setGravity(Gravity.RIGHT);
    tab.panel.addView(ownRight);

    TextView ownLeft = new TextView(tab.panel.getContext());
    ownLeft.setId(3949447);
    ownLeft.setText(tab.leftLabel);
    if (density < 1.0F) {
      ownLeft.setTextSize(12.0F);
    } else {
      ownLeft.setTextSize(10.0F);
    }
    ownLeft.setTextColor(Color.WHITE);
    RelativeLayout.LayoutParams ownLeftParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    ownLeftParams.addRule(RelativeLayout.RIGHT_OF, 3949449);
    ownLeftParams.addRule(RelativeLayout.BELOW, 3949437);
    ownLeftParams.setMargins(5, 0, 0, 0);
    ownLeft.setLayoutParams(ownLeftParams);
    ownLeft.setGravity(Gravity.LEFT);
    tab.panel.addView(ownLeft);

    // The user's slider, 40dp tall, right of the logo and below the arrow; its 8dp bottom margin
    // separates it from the second row.
    SeekBar bar = new SeekBar(tab.panel.getContext());
    bar.setId(3949450);
    RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int)(40.0F * density + 0.5F));
    barParams.addRule(RelativeLayout.RIGHT_OF, logo.getId());
    barParams.addRule(RelativeLayout.BELOW, 3949437);
    barParams.setMargins(0, 0, 0, (int)(8.0F * density + 0.5F));
    bar.setLayoutParams(barParams);
    bar.setPadding((int)(10.0F * density + 0.5F), 0, (int)(10.0F * density + 0.5F), 0);
    bar.setThumb(tab.loadDrawable("slider_ball_expanded" + suffix + ".png"));
    // With no progress drawable only the track background and the thumb are drawn.
    bar.setProgressDrawable(null);
    bar.setBackgroundDrawable(tab.loadDrawable("slider_track_expanded" + suffix + ".png"));
    tab.panel.addView(bar);
    bar.setMax(100);
    // Copies the progress from the slider being replaced before the field is reassigned; reversed,
    // the new bar would copy its own starting value of 0.
    bar.setProgress(tab.slider.getProgress());
    tab.slider = bar;
    // This tab handles the bar's touches; because its id is not 3949436, onTouch posts a
    // ProgressCenterTask on release.
    bar.setOnTouchListener(tab);

    // Second row, anchored below the user's slider id 3949450 instead of the arrow.
    TextView otherCaption = new TextView(tab.panel.getContext());
    otherCaption.setId(3949444);
    LocalizedStrings.getInstance();
    otherCaption.setText(LocalizedStrings.getLabel(3));
    if (density < 1.0F) {
      otherCaption.setTextSize(11.0F);
    } else {
      otherCaption.setTextSize(10.0F);
    }
    otherCaption.setTextColor(-2631721);
    RelativeLayout.LayoutParams otherCaptionParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    otherCaptionParams.addRule(RelativeLayout.RIGHT_OF, 3949449);
    otherCaptionParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    otherCaptionParams.addRule(RelativeLayout.BELOW, 3949450);
    otherCaption.setLayoutParams(otherCaptionParams);
    otherCaption.setGravity(Gravity.CENTER_HORIZONTAL);
    tab.panel.addView(otherCaption);

    TextView otherRight = new TextView(tab.panel.getContext());
    otherRight.setId(3949446);
    otherRight.setText(tab.rightLabel);
    if (density < 1.0F) {
      otherRight.setTextSize(11.0F);
    } else {
      otherRight.setTextSize(10.0F);
    }
    otherRight.setTextColor(Color.WHITE);
    RelativeLayout.LayoutParams otherRightParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    otherRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    otherRightParams.addRule(RelativeLayout.BELOW, 3949450);
    otherRightParams.setMargins(0, 0, 5, 0);
    otherRight.setLayoutParams(otherRightParams);
    otherRight.setGravity(Gravity.RIGHT);
    tab.panel.addView(otherRight);

    TextView otherLeft = new TextView(tab.panel.getContext());
    otherLeft.setId(3949445);
    otherLeft.setText(tab.leftLabel);
    if (density < 1.0F) {
      otherLeft.setTextSize(11.0F);
    } else {
      otherLeft.setTextSize(10.0F);
    }
    otherLeft.setTextColor(Color.WHITE);
    RelativeLayout.LayoutParams otherLeftParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    otherLeftParams.addRule(RelativeLayout.RIGHT_OF, 3949449);
    otherLeftParams.addRule(RelativeLayout.BELOW, 3949450);
    otherLeftParams.setMargins(5, 0, 0, 0);
    otherLeft.setLayoutParams(otherLeftParams);
    otherLeft.setGravity(Gravity.LEFT);
    tab.panel.addView(otherLeft);

    // The response slider, last in the panel, so it has no bottom margin.
    SeekBar otherBar = new SeekBar(tab.panel.getContext());
    otherBar.setId(3949442);
    RelativeLayout.LayoutParams otherBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int)(40.0F * density + 0.5F));
    otherBarParams.addRule(RelativeLayout.RIGHT_OF, logo.getId());
    otherBarParams.addRule(RelativeLayout.BELOW, 3949450);
    otherBar.setLayoutParams(otherBarParams);
    otherBar.setPadding((int)(10.0F * density + 0.5F), 0, (int)(10.0F * density + 0.5F), 0);
    otherBar.setThumb(tab.loadDrawable("slider_ball_other_expanded" + suffix + ".png"));
    otherBar.setBackgroundDrawable(tab.loadDrawable("slider_track_expanded" + suffix + ".png"));
    otherBar.setProgressDrawable(null);
    otherBar.setMax(100);
    // The cast truncates the average, so 62.8 shows as 62, and ProgressBar clamps values outside
    // 0..100 to the range.
    otherBar.setProgress((int)response.getAverage());
    // Disabled and given no touch listener, so it only displays the value.
    otherBar.setEnabled(false);
    tab.panel.addView(otherBar);

    // Both positions are in screen coordinates; their difference is the banner's offset inside the
    // frame, used as the panel's margins.
    int[] viewLocation = new int[2];
    int[] frameLocation = new int[2];
    view.getLocationOnScreen(viewLocation);
    contentBox.getLocationOnScreen(frameLocation);
    // Reuses the FrameLayout params set earlier, so the banner width and 135dp height are kept
    // when the margins are changed.
    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)tab.panel.getLayoutParams();
    ScaleAnimation expandIn;
    if (view.getSlideDirection() == SlideDirection.TOP_TO_BOTTOM) {
      // A y pivot of 0.0 keeps the top edge fixed, so the panel grows downward from 29% of its
      // height.
      expandIn = new ScaleAnimation(1.0F, 1.0F, 0.29F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.0F);
      // The panel's top edge lines up with the banner's top edge.
      layoutParams.topMargin = viewLocation[1] - frameLocation[1];
      layoutParams.leftMargin = viewLocation[0] - frameLocation[0];
    } else {
      // A y pivot of 1.0 keeps the bottom edge fixed, so the panel grows upward from 29% of its
      // height.
      expandIn = new ScaleAnimation(1.0F, 1.0F, 0.29F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 1.0F);
      // Lifts the panel 85dp above the banner top so it opens upward; at density 2 the offset is
      // (int)(170.5) = 170 px, so its bottom meets the banner's bottom.
      layoutParams.topMargin = viewLocation[1] - frameLocation[1] - (int)(85.0F * density + 0.5F);
      layoutParams.leftMargin = viewLocation[0] - frameLocation[0];
    }
    // With TOP gravity, topMargin counts from the frame's top edge.
    layoutParams.gravity = Gravity.TOP;
    tab.panel.setLayoutParams(layoutParams);
    contentBox.addView(tab.panel);

    // Passing true makes the set's interpolator apply to both children; each child lasts 500 ms,
    // so scale and fade finish together.
    AnimationSet as = new AnimationSet(true);
    expandIn.setDuration(500L);
    as.addAnimation(expandIn);
    AlphaAnimation fadeIn = new AlphaAnimation(0.0F, 1.0F);
    fadeIn.setDuration(500L);
    as.addAnimation(fadeIn);
    // The listener is attached to the fade alone and receives the tab, the frame and the banner.
    fadeIn.setAnimationListener(new FadeOutAnimationListener(tab, contentBox, view));
    tab.panel.startAnimation(as);
    contentBox.setVisibility(View.VISIBLE);
  }

  // Shows the tab below or above the banner, or updates the expanded panel once it is open.
  static void showResultsTab(SliderTab tab, AdResponse response)
  {
    CaltetorView view = (CaltetorView)tab.viewRef.get();
    if (view == null) return;
    InvisibleFrame contentBox = (InvisibleFrame)view.contentRef.get();
    if (contentBox == null) return;

    // The results tab is added only when no panel exists, a loading bar is present and the banner
    // is VISIBLE (0); every other case takes the update branch.
    if (tab.panel == null && tab.loadingBar != null && view != null && view.getVisibility() == 0) {
      // In this branch the loading bar is a child of the banner itself.
      view.removeView(tab.loadingBar);
      tab.loadingBar = null;

      float density = contentBox.getContext().getResources().getDisplayMetrics().density;

      String suffix = "";

      if (density == 0.75F)
        suffix = "_ldpi";
      else if (density == 1.5F) {
        suffix = "_hdpi";
      }

      ImageView resultsTab = new ImageView(contentBox.getContext());
      if (view.getSlideDirection() == SlideDirection.TOP_TO_BOTTOM) {
        resultsTab.setImageDrawable(tab.loadDrawable("what_other_people_think_tab_ttb" + suffix + ".png"));
      } else {
        resultsTab.setImageDrawable(tab.loadDrawable("what_other_people_think_tab" + suffix + ".png"));
      }

      int[] viewLocation = new int[2];
      int[] frameLocation = new int[2];
      view.getLocationOnScreen(viewLocation);
      contentBox.getLocationOnScreen(frameLocation);

      // The tab and the banner get click listeners built from the same values, so either can be
      // tapped to continue.
      resultsTab.setOnClickListener(new ProgressOnClickListener(tab, view, resultsTab, density, response));
      // Clearing the touch listener leaves the banner's new click listener to handle taps.
      view.setOnTouchListener(null);
      view.setOnClickListener(new BannerProgressClickListener(tab, view, resultsTab, density, response));

      if (view.getSlideDirection() == SlideDirection.TOP_TO_BOTTOM) {
        FrameLayout.LayoutParams tabParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The tab's top edge meets the banner's bottom edge: a banner at screen y 400 and 75 px
        // tall inside a frame at y 25 gives 450.
        tabParams.topMargin = viewLocation[1] + view.getHeight() - frameLocation[1];
        // Centres a 195dp-wide tab on the banner: at density 1.5 the tab is (int)(292.5 + 0.5) =
        // 293 px, so a 480 px banner gets (480 - 293) / 2 = 93 px plus its own x offset.
        tabParams.leftMargin = viewLocation[0] - frameLocation[0] + (view.getWidth() - (int)(195.0F * density + 0.5F)) / 2;
        // With TOP|LEFT gravity, both margins count from the frame's top-left corner.
        tabParams.gravity = Gravity.TOP | Gravity.LEFT;
        resultsTab.setLayoutParams(tabParams);
        contentBox.addView(resultsTab);

        AnimationSet as = new AnimationSet(true);
        // Grows downward from the top edge, matching the tab hanging below the banner.
        ScaleAnimation expandIn = new ScaleAnimation(1.0F, 1.0F, 0.29F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.0F);
        expandIn.setDuration(500L);
        as.addAnimation(expandIn);
        AlphaAnimation fadeIn = new AlphaAnimation(0.0F, 1.0F);
        fadeIn.setDuration(500L);
        as.addAnimation(fadeIn);
        resultsTab.startAnimation(as);
      } else {
        FrameLayout.LayoutParams tabParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Raises the tab 21dp above the banner's top, 32 px at density 1.5, so it sits on top of
        // the banner.
        tabParams.topMargin = viewLocation[1] - frameLocation[1] - (int)(21.0F * density + 0.5F);
        tabParams.leftMargin = viewLocation[0] - frameLocation[0] + (view.getWidth() - (int)(195.0F * density + 0.5F)) / 2;
        tabParams.gravity = Gravity.TOP | Gravity.LEFT;
        resultsTab.setLayoutParams(tabParams);
        contentBox.addView(resultsTab);

        AnimationSet as = new AnimationSet(true);
        // Grows upward from the bottom edge, matching the tab sitting above the banner.
        ScaleAnimation expandIn = new ScaleAnimation(1.0F, 1.0F, 0.29F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 1.0F);
        expandIn.setDuration(500L);
        as.addAnimation(expandIn);
        AlphaAnimation fadeIn = new AlphaAnimation(0.0F, 1.0F);
        fadeIn.setDuration(500L);
        as.addAnimation(fadeIn);
        resultsTab.startAnimation(as);
      }
      contentBox.setVisibility(View.VISIBLE);
      // Marks the banner as showing results; the meaning of 2 belongs to CaltetorView.
      view.setAdState(2);
    } else {
      // Update branch: the loading bar is removed from the panel and the response slider is
      // located by its id in the frame.
      tab.panel.removeView(tab.loadingBar);
      tab.loadingBar = null;
      ((SeekBar)contentBox.findViewById(3949442)).setProgress((int)tab.data.getAverage());
      tab.slider.setEnabled(true);
    }
  }

  /**
   * Resetting the panel sends the next showResultsTab through its first branch and makes execute
   * return early.
   */
  static void clearPanel(SliderTab tab)
  {
    tab.panel = null;
  }

  /**
   * Returns the fixed type code 1.
   */
  @Override
  public final int getType()
  {
    return 1;
  }

  /**
   * Touches no views directly; the work is posted to the banner's handler, and nothing happens
   * when the banner or its handler is missing.
   */
  @Override
  public final void attachData(AdResponse response)
  {
    CaltetorView view = (CaltetorView)this.viewRef.get();
    if (view == null) return;
    if (view.handler == null) return;

    view.handler.post(new DelayedReloadTask(this, response));
  }

  /**
   * Returns false only when the banner or content frame is missing; otherwise it builds the
   * banner's slider row, starts its hint sweep and returns true.
   */
  @Override
  public final boolean isReady()
  {
    CaltetorView view = (CaltetorView)this.viewRef.get();
    if (view == null) {
      return false;
    }

    InvisibleFrame contentBox = (InvisibleFrame)view.contentRef.get();
    if (contentBox == null) {
      return false;
    }

    float density = view.getContext().getResources().getDisplayMetrics().density;

    String suffix = "";

    if (density == 0.75F)
      suffix = "_ldpi";
    else if (density == 1.5F) {
      suffix = "_hdpi";
    }

    // Empties the content frame, while the new views below are added to the banner itself.
    contentBox.removeAllViews();
    ImageView logo = new ImageView(view.getContext());
    logo.setImageDrawable(loadDrawable("left_side_logo" + suffix + ".png"));
    logo.setScaleType(ImageView.ScaleType.FIT_XY);
    logo.setId(3949434);

    RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.FILL_PARENT);
    logoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    logoParams.setMargins(0, 0, 3, 0);
    logo.setLayoutParams(logoParams);

    view.addView(logo);

    // The logo is the only view here given a click listener, built with the tab, banner and
    // density.
    logo.setOnClickListener(new SurveyToggleListener(this, view, density));

    // An image with no drawable; its id anchors the LEFT_OF rules of the title, right label and
    // slider at the banner's right edge.
    ImageView empty = new ImageView(view.getContext());
    empty.setId(3949437);
    RelativeLayout.LayoutParams emptyParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    emptyParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    emptyParams.setMargins(3, 0, 0, 0);
    empty.setLayoutParams(emptyParams);

    view.addView(empty);


    this.titleText = new TextView(view.getContext());
    this.titleText.setId(3949435);
    this.titleText.setText(question);
    this.titleText.setTextSize(10.0F);
    this.titleText.setTextColor(-2631721);

    RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

    titleParams.addRule(RelativeLayout.RIGHT_OF, 3949434);
    titleParams.addRule(RelativeLayout.LEFT_OF, 3949437);
    titleParams.setMargins(0, 3, 0, 0);

    this.titleText.setLayoutParams(titleParams);

    this.titleText.setGravity(Gravity.CENTER_HORIZONTAL);

    view.addView(this.titleText);

    // Right label, aligned to the placeholder's left and below the title.
    this.labelText = new TextView(view.getContext());

    this.labelText.setId(3949440);

    RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

    labelParams.addRule(RelativeLayout.LEFT_OF, 3949437);
    labelParams.addRule(RelativeLayout.BELOW, 3949435);
    labelParams.setMargins(0, 0, 0, 0);

    this.labelText.setLayoutParams(labelParams);
    this.labelText.setGravity(Gravity.RIGHT);
    this.labelText.setText(this.rightLabel);

    this.labelText.setTextSize(10.0F);
    this.labelText.setTextColor(Color.WHITE);

    view.addView(this.labelText);

    // Left label, right of the logo and below the title, on the same row as the right label.
    this.descriptionText = new TextView(view.getContext());
    this.descriptionText.setId(3949439);
    RelativeLayout.LayoutParams descParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

    descParams.addRule(RelativeLayout.RIGHT_OF, 3949434);
    descParams.addRule(RelativeLayout.BELOW, 3949435);
    descParams.setMargins(0, 0, 0, 0);

    this.descriptionText.setLayoutParams(descParams);
    this.descriptionText.setTextColor(Color.WHITE);
    this.descriptionText.setGravity(Gravity.LEFT);
    this.descriptionText.setText(this.leftLabel);

    this.descriptionText.setTextSize(10.0F);

    view.addView(this.descriptionText);

    SeekBar bar = new SeekBar(view.getContext());

    bar.setId(3949436);

    // The slider is 50dp tall and stretches between the logo and the placeholder.
    RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int)(50.0F * density + 0.5F));

    barParams.addRule(RelativeLayout.RIGHT_OF, logo.getId());
    barParams.addRule(RelativeLayout.LEFT_OF, 3949437);

    // Centres the bar vertically only when the banner is taller than the 50dp bar. On shorter
    // banners the bar stays at the top.
    if (view.getHeight() > (int)(50.0F * density + 0.5F)) {
      barParams.setMargins(0, (view.getHeight() - (int)(50.0F * density + 0.5F)) / 2, 0, 0);
    }

    bar.setLayoutParams(barParams);

    bar.setPadding((int)(10.0F * density + 0.5F), 0, (int)(10.0F * density + 0.5F), 0);

    bar.setThumb(loadDrawable("slider_ball" + suffix + ".png"));

    bar.setProgressDrawable(null);

    bar.setBackgroundDrawable(loadDrawable("slider_track" + suffix + ".png"));

    bar.setMax(100);
    // Starts at the midpoint; the third animation also ends at 50.
    bar.setProgress(50);

    view.addView(bar);

    // Sweep the slider 0 -> 75 -> 25 -> 50 to hint that it can be dragged
    Handler handler = new Handler();
    ProgressAnimation anim = new ProgressAnimation(bar, 0, 75, handler);
    anim.setDuration(500L);
    anim.setInterpolator(new AccelerateDecelerateInterpolator());

    ProgressAnimation anim2 = new ProgressAnimation(bar, 75, 25, handler);
    anim2.setDuration(500L);
    anim2.setInterpolator(new AccelerateDecelerateInterpolator());

    ProgressAnimation anim3 = new ProgressAnimation(bar, 25, 50, handler);
    anim3.setDuration(500L);
    anim3.setInterpolator(new AccelerateDecelerateInterpolator());

    // Only the last animation gets this listener, which receives the tab, the slider and the
    // banner.
    anim3.setAnimationListener(new AnimationEndTouchBinder(this, this, bar, this, view, this));

    // The first two animations get listeners built with the animation that follows; only the first
    // is started here.
    anim.setAnimationListener(new ChainAnimationListener(this, anim2, bar));
    anim2.setAnimationListener(new ChainAnimationListener(this, anim3, bar));

    bar.startAnimation(anim);

    // Assigned after the animation starts; any earlier slider reference is replaced.
    this.slider = bar;

    return true;
  }

  @Override
  public final int getProgress()
  {
    // Requires isReady or showExpandedPanel to have set the slider already.
    return this.slider.getProgress();
  }

  /**
   * Collapses the panel: it fades out and shrinks to 29% of its height toward the edge it grew
   * from. Returns without animating when the banner, frame or panel is missing or the frame is not
   * VISIBLE.
   */
  @Override
  public final void execute()
  {
    CaltetorView view = (CaltetorView)this.viewRef.get();
    if (view == null) {
      return;
    }
    InvisibleFrame contentBox = (InvisibleFrame)view.contentRef.get();
    if ((contentBox == null) || (this.panel == null)) {
      return;
    }
    if ((contentBox == null) || (contentBox.getVisibility() != 0))
      return;
    view.setVisibility(View.VISIBLE);

    AnimationSet as = new AnimationSet(true);
    Animation alpha = new AlphaAnimation(1.0F, 0.0F);
    alpha.setDuration(500L);
    as.addAnimation(alpha);

    ScaleAnimation expandOut = view.getSlideDirection() == SlideDirection.TOP_TO_BOTTOM?
      new ScaleAnimation(1.0F, 1.0F, 1.0F, 0.29F,
	  Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.0F) :
      new ScaleAnimation(1.0F, 1.0F, 1.0F, 0.29F,
	  Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 1.0F);
    expandOut.setDuration(500L);
    // The scale animation's listener receives the frame; the fade has none.
    expandOut.setAnimationListener(new HideAfterAnimationListener(this, contentBox));

    as.addAnimation(expandOut);
    this.panel.startAnimation(as);
  }

  @Override
  public final boolean onTouch(View v, MotionEvent event)
  {
    // Returning false below leaves the SeekBar to handle the drag itself.
    this.touching = true;
    // Only a release of an enabled slider schedules follow-up work, 500 ms later.
    if (event.getAction() == MotionEvent.ACTION_UP) {
      if (this.slider.isEnabled()) {
	Context context = v.getContext();
	Runnable r;

	// 3949436 is the banner slider from isReady; the expanded slider, 3949450, gets the other
	// task.
	if (this.slider.getId() == 3949436) {
	  r = new ProgressStartTask(this, context, this);
	}
	else {
	  r = new ProgressCenterTask(this, context, this);
	}

	this.touching = false;

	// Posted on the touched view, so it runs on that view's thread 500 ms after release.
	v.postDelayed(r, 500L);
      }
    }
    return false;
  }
}
