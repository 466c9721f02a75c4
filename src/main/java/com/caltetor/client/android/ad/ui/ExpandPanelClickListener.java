/*
 * Toggles a panel beside the banner's left logo, using the fixed id 3949438 to find it in the ad
 * view. An existing panel is collapsed and then removed through CollapseAnimationListener.
 * Otherwise a vertical LinearLayout with a dark gradient and three localized labels is built,
 * anchored right of the logo and grown from its left edge. Tapping the new panel collapses it
 * through CollapsePanelClickListener.
 */
package com.caltetor.client.android.ad.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltetor.client.android.view.CaltetorView;

// Shows or collapses the info panel next to the left logo
final class ExpandPanelClickListener implements View.OnClickListener {

	final TextAdCreative creative;
	private final CaltetorView adView;
	private final float density;

	ExpandPanelClickListener(TextAdCreative textAdCreative, CaltetorView view, float f) {
		creative = textAdCreative;
		adView = view;
		density = f;
	}

	@Override
	public final void onClick(View v) {
		// don't create the parent panel twice; collapse it instead
		View panel =
			adView.findViewById(
					3949438);
		if (panel != null) {
			// Width scales from 1 to 0 over 500 ms with the pivot at the left edge; fill-after
			// holds it collapsed until the delayed removal.
			ScaleAnimation animScale =
				new ScaleAnimation(1.0f,
					0f, 1.0f, 1.0f,
					Animation.RELATIVE_TO_SELF,
					0,
					Animation.RELATIVE_TO_SELF,
					0.5f);
			
			animScale.setDuration(500);
			animScale.setFillAfter(true);
			CollapseAnimationListener listener =
				new CollapseAnimationListener(
						creative, panel);
			animScale.setAnimationListener(
					listener);

			panel.startAnimation(animScale);
		} else {
			LinearLayout newPanel =
				new LinearLayout(
						v.getContext());

			int[] colourInt = { Color.BLACK, 
					0xff676766 };
			// BOTTOM_TOP starts with the first colour, so the panel runs from black at the bottom
			// to grey at the top.
			GradientDrawable bannerDrawable =
				new GradientDrawable(
						GradientDrawable.Orientation.BOTTOM_TOP,
						colourInt);
			newPanel.setBackgroundDrawable(bannerDrawable);
			// This is the id the lookup above finds, so the next click collapses this panel
			// instead of adding another.
			newPanel.setId(3949438);
			newPanel.setOrientation(LinearLayout.VERTICAL);
			newPanel.setGravity(Gravity.CENTER);
			
			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			// 3949434 is the id TextAdCreative gives its left logo.
			rl.addRule(RelativeLayout.RIGHT_OF, 
					3949434);
			// expand to the left
			rl.setMargins(
					(int) (-12 * density + 0.5f), 0, 0, 0);
			// The margin is -12 dp converted with +0.5 and then truncated toward zero. At density
			// 1.0 this is -11.5, giving -11 px, which pulls the panel left over the logo's edge.
			newPanel.setLayoutParams(rl);
			newPanel.setPadding(5, 3, 5, 3);
			
			TextView mainMessage = new TextView(v.getContext());
			
			LinearLayout.LayoutParams rl2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			
			mainMessage.setLayoutParams(rl2);
			mainMessage.setGravity(Gravity.CENTER_HORIZONTAL);
			// getInstance() runs first because getLabel() only reads the static label fields,
			// which stay null until assigned; its return value is not kept.
			LocalizedStrings.getInstance();
			mainMessage.setText(LocalizedStrings.getLabel(1));
			mainMessage.setTextColor(Color.WHITE);
			mainMessage.setTextSize(10);
			mainMessage.setTypeface(mainMessage.getTypeface(),
					Typeface.BOLD);
			newPanel.addView(mainMessage);
			 
			TextView aboutMessage = new TextView(v.getContext());
			aboutMessage.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			aboutMessage.setGravity(Gravity.CENTER_HORIZONTAL);
			LocalizedStrings.getInstance();
			aboutMessage.setText(LocalizedStrings.getLabel(6));
			aboutMessage.setTextColor(Color.WHITE);
			aboutMessage.setTextSize(10);
			aboutMessage.setTypeface(aboutMessage.getTypeface(),
					Typeface.BOLD);
			newPanel.addView(aboutMessage);
			
			TextView optionMessage = new TextView(v.getContext());
			optionMessage.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			optionMessage.setGravity(Gravity.CENTER_HORIZONTAL);
			LocalizedStrings.getInstance();
			optionMessage.setText(LocalizedStrings.getLabel(7));
			optionMessage.setTextColor(0xffd7d7d7);
			optionMessage.setTextSize(10);
			newPanel.addView(optionMessage);
			
			newPanel.setOnClickListener(
					new CollapsePanelClickListener(this));
			
			ScaleAnimation animScale =
				new ScaleAnimation(0.0f,
					1f, 1.0f, 1.0f,
					Animation.RELATIVE_TO_SELF,
					0,
					Animation.RELATIVE_TO_SELF,
					0.5f);
			animScale.setDuration(500);
			// apply animation after being placed
			newPanel.setVisibility(View.INVISIBLE);
			// The panel is added while invisible and shown only once the animation is set. This
			// keeps it from drawing at full width before it scales up from zero.
			adView.addView(newPanel);
			newPanel.startAnimation(animScale);
			newPanel.setVisibility(View.VISIBLE);
		}
	}
}
