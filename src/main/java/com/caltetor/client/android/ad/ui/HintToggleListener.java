/*
 * Toggles a hint panel inside the CaltetorView, using its fixed id as the only state shared
 * between clicks. If the panel is found, it is collapsed and then removed through
 * HintRemoveListener. Otherwise a new panel is built with three localized text rows and grown in
 * from its left edge. The new panel gets a HintDismissListener, so tapping the panel collapses it
 * as well.
 */
package com.caltetor.client.android.ad.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltetor.client.android.view.CaltetorView;

final class HintToggleListener implements OnClickListener {

	private final CaltetorView view;
	/**
	 * Multiplier applied to the panel's left margin. The (int) cast truncates toward zero, so with
	 * scale 1.5, -18 + 0.5 becomes -17.
	 */
	private final float scale;
	final QuestionBanner owner;

	HintToggleListener(QuestionBanner owner, final CaltetorView view, final float scale) {
		this.owner = owner;
		this.view = view;
		this.scale = scale;
	}

	public void onClick(View v) {
		// the hint panel is shown when this id is present
		View fk = view.findViewById(3949438);

		ScaleAnimation animation = null;

		if (fk != null) {
			// Collapses width from full to zero about the left edge, pivot x at 0 relative to
			// itself, so it shrinks toward the left.
			animation = new ScaleAnimation(1F, 0F, 1F, 1F, ScaleAnimation.RELATIVE_TO_SELF, 0, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(500);
			// Holds the collapsed state until the delayed removal runs, so the panel does not snap
			// back to full width in between.
			animation.setFillAfter(true);
			animation.setAnimationListener(new HintRemoveListener(
					owner, fk));

			fk.startAnimation(animation);

		} else {
			LinearLayout ll = new LinearLayout(v.getContext());
			Drawable d = new GradientDrawable(Orientation.BOTTOM_TOP,
					new int[] { Color.BLACK, 0xff4D4D4D });

			ll.setBackgroundDrawable(d);

			ll.setId(3949438);
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setGravity(Gravity.CENTER);
			android.widget.RelativeLayout.LayoutParams param = new android.widget.RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			// Places the panel to the right of the view with id 3949434, and the negative left
			// margin makes the two overlap slightly.
			param.addRule(android.widget.RelativeLayout.RIGHT_OF,
					3949434);
			param.setMargins((int) (-12 * scale + 0.5f), 0, 0, 0);

			ll.setLayoutParams(param);
			// The padding is in raw pixels and is not multiplied by scale.
			ll.setPadding(5, 3, 5, 3);

			TextView tv = new TextView(v.getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			tv.setLayoutParams(lp);
			tv.setGravity(Gravity.CENTER_HORIZONTAL);
			// Builds the rows: labels 1 and 6 in bold white, then label 7 in regular light grey,
			// all at size 10.
			tv.setText(LocalizedStrings.getInstance().getLabel(1));
			tv.setTextColor(Color.WHITE);
			tv.setTextSize(10);
			tv.setTypeface(tv.getTypeface(), Typeface.BOLD);

			ll.addView(tv);

			tv = new TextView(v.getContext());
			lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			tv.setLayoutParams(lp);
			tv.setGravity(Gravity.CENTER_HORIZONTAL);
			tv.setText(LocalizedStrings.getInstance().getLabel(6));
			tv.setTextColor(Color.WHITE);
			tv.setTextSize(10);
			tv.setTypeface(tv.getTypeface(), Typeface.BOLD);

			ll.addView(tv);

			tv = new TextView(v.getContext());
			lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			tv.setLayoutParams(lp);
			tv.setGravity(Gravity.CENTER_HORIZONTAL);
			tv.setText(LocalizedStrings.getInstance().getLabel(7));
			tv.setTextColor(0xffd7d7d7);
			tv.setTextSize(10);

			ll.addView(tv);

			ll.setOnClickListener(new HintDismissListener(this));

			// Mirrors the collapse: the width grows from zero to full about the left edge, while
			// the height is left unchanged.
			animation = new ScaleAnimation(0F, 1F, 1F, 1F, ScaleAnimation.RELATIVE_TO_SELF, 0F, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(500);

			// The panel is added while hidden and made visible only after the grow animation has
			// started, so it first appears at zero width.
			ll.setVisibility(View.INVISIBLE);

			view.addView(ll);

			ll.startAnimation(animation);
			ll.setVisibility(View.VISIBLE);
		}
	}

}
