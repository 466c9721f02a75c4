package com.caltetor.client.android.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * GUI element showing a text label together with an arrow pointing
 * up or down.
 *
 */
public final class LabelBar extends LinearLayout {
	// the bar label
	private String text;

	// text color
	private int textColor;

	// 2 puts the text above the arrow, anything else below it
	int textPosition;

	// left or right
	private int side;

	// display density
	float density;
	/**
	 * ArrowView also reads this value, so set it before buildLayout.
	 */
	int backgroundColor;

	/**
	 * Constructor
	 *
	 * @param context the context for this view
	 */
	public LabelBar(Context context) {
		super(context);
		density = getContext().getResources().getDisplayMetrics().density;
	}

	/**
	 * (re)build the layout for the bar.
	 */
	public final void buildLayout() {
		this.removeAllViews();

		// setup the label to be displayed with the bar color as background
		TextView labelView = new TextView(this.getContext());
		labelView.setBackgroundColor(backgroundColor);
		labelView.setTextColor(textColor);
		labelView.setTextSize(12);
		// Padding is 5 dp on every side. At density 2 that is 10 px.
		labelView.setPadding((int) ((5.0f * density) + 0.5f), (int) ((5.0f * density) + 0.5f), (int) ((5.0f * density) + 0.5f), (int) ((5.0f * density) + 0.5f));
		labelView.setText(text);

		// stack the children vertically
		this.setOrientation(LinearLayout.VERTICAL);

		ArrowView arrowView = new ArrowView(this, this.getContext());
		// ArrowView sizes itself in onMeasure, so these raw 20x10 values only carry the margins.
		LinearLayout.LayoutParams arrowPos = new LinearLayout.LayoutParams(20, 10);
		LinearLayout.LayoutParams labelPos = null;
		// Side 1 aligns the arrow 10 dp from the left. Any other value aligns it from the right.
		if ( this.side == 1 ) {
			// set the gravity to the left
			this.setGravity(Gravity.LEFT);
			arrowPos.setMargins((int) ((10 * this.density) + 0.5f), 0, 0, 0);
		} else {
			// set the gravity to the right
			this.setGravity(Gravity.RIGHT);
			arrowPos.setMargins(0, 0, (int) ((10 * this.density) + 0.5f), 0);
		}
		arrowView.setLayoutParams(arrowPos);

		// set the layout parameters
		labelPos = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		labelView.setLayoutParams(labelPos);

		// add to the node
		if ( this.textPosition == 2 ) {
			// text on top, arrow below
			this.addView(labelView);
			this.addView(arrowView);
		} else {
			// else...arrow on top, text below
			LinearLayout.LayoutParams barPos = arrowPos;
			// The -1 bottom margin pulls the label up one pixel against the arrow.
			barPos.setMargins(barPos.leftMargin, barPos.topMargin, barPos.rightMargin, -1);
			this.addView(arrowView);
			this.addView(labelView);
		}

	}

	/**
	 * Sets the bar color.
	 *
	 * @param color the new bar color
	 */
	public final void setBarColor(int color) {
		this.backgroundColor = color;
	}

	/**
	 * Sets the label.
	 *
	 * @param label the new label
	 */
	public final void setLabel(String label) {
		this.text = label;
	}

	/**
	 * Use white text.
	 */
	public final void useWhiteText() {
		this.textColor = Color.WHITE;
	}

	/**
	 * Sets the text position.
	 *
	 * @param text the new text position
	 */
	public final void setTextPosition(int text) {
		this.textPosition = text;
	}

	/**
	 * Sets the side.
	 *
	 * @param side the new side
	 */
	public final void setSide(int side) {
		this.side = side;
	}
}
