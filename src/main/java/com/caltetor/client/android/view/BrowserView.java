/*
 * Builds a closable in-app browser: four image borders loaded from the classpath frame a toolbar
 * with a close button, a JavaScript-enabled web view and a horizontal progress bar. loadUrl and
 * the web view's two clients drive the bar, showing it while a page loads and hiding it when the
 * page finishes. Clicking close runs a shrink animation whose listener clears the page, hides this
 * view and notifies the callback given to setCallback.
 */
package com.caltetor.client.android.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.InputStream;

/**
 * The Class BrowserView.
 */
public final class BrowserView extends RelativeLayout {
	// progress display
	ProgressBar progressBar;

	// web view to show the page
	WebView webView;

	// notifier of events that occur
	CloseCallback callback;

	/**
	 * Instantiates a new browser view.
	 *
	 * @param ctxt the context
	 */
	public BrowserView(Context ctxt) {
		super(ctxt);

		/*
		 * BUILD LAYOUT STACK Left Margin Right Margin Top Margin Bottom Margin
		 * Toolbar Web View Progress Bar
		 */

		{
			// left margin
			ImageView leftView = new ImageView(ctxt);
			// The ids let the sibling rules below refer to the border views, so they must differ
			// from each other and from the other children.
			leftView.setId(544949);
			leftView.setImageDrawable(this.loadImage("browser_left.png"));
			leftView.setScaleType(ImageView.ScaleType.FIT_XY);
			RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			leftParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			leftParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			leftView.setLayoutParams(leftParams);
			this.addView(leftView);

			// right margin
			ImageView rightView = new ImageView(ctxt);
			rightView.setId(544950);
			rightView.setImageDrawable(this.loadImage("browser_right.png"));
			rightView.setScaleType(ImageView.ScaleType.FIT_XY);
			RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rightParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rightParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rightView.setLayoutParams(rightParams);
			this.addView(rightView);

			// top margin
			ImageView topView = new ImageView(ctxt);
			topView.setId(544951);
			topView.setImageDrawable(this.loadImage("browser_top.png"));
			RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			topView.setScaleType(ImageView.ScaleType.FIT_XY);
			// The top and bottom borders span only the width between the side borders, which run
			// the full height.
			topParams.addRule(RelativeLayout.RIGHT_OF, leftView.getId());
			topParams.addRule(RelativeLayout.LEFT_OF, rightView.getId());
			topView.setLayoutParams(topParams);
			this.addView(topView);

			// bottom margin
			ImageView bottomView = new ImageView(ctxt);
			bottomView.setId(544952);
			bottomView.setImageDrawable(this.loadImage("browser_bottom.png"));
			RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			bottomView.setScaleType(ImageView.ScaleType.FIT_XY);
			bottomParams.addRule(RelativeLayout.RIGHT_OF, leftView.getId());
			bottomParams.addRule(RelativeLayout.LEFT_OF, rightView.getId());
			bottomView.setLayoutParams(bottomParams);
			this.addView(bottomView);

			// add the toolbar with background
			RelativeLayout toolbar = new RelativeLayout(ctxt);
			toolbar.setId(544953);
			RelativeLayout.LayoutParams toolParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The toolbar's top aligns with the top border's, so it lies over that border rather
			// than below it.
			toolParams.addRule(RelativeLayout.ALIGN_TOP, topView.getId());
			toolParams.addRule(RelativeLayout.RIGHT_OF, leftView.getId());
			toolParams.addRule(RelativeLayout.LEFT_OF, rightView.getId());
			toolbar.setLayoutParams(toolParams);
			toolbar.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] { Color.BLACK, -11711155 }));

			// add the close button
			ImageView buttonView = new ImageView(ctxt);
			buttonView.setId(6449531);
			buttonView.setImageDrawable(this.loadImage("browser_close.png"));
			RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			buttonView.setLayoutParams(btnParams);
			// The close button is the toolbar's only child, pinned right; its listener is given
			// this view as both browser and layout, so the whole browser shrinks away.
			toolbar.addView(buttonView);

			// and let the button do something
			buttonView.setOnClickListener(new CloseClickListener(this, this));
			this.addView(toolbar);

			// add the web view
			webView = new WebView(ctxt);
			// FILL_PARENT is bounded by the four rules below, so the page fills only the area
			// inside the borders and under the toolbar.
			RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			viewParams.addRule(RelativeLayout.RIGHT_OF, leftView.getId());
			viewParams.addRule(RelativeLayout.LEFT_OF, rightView.getId());
			viewParams.addRule(RelativeLayout.BELOW, toolbar.getId());
			viewParams.addRule(RelativeLayout.ABOVE, bottomView.getId());
			webView.setLayoutParams(viewParams);
			// The view client hides the progress bar when a page finishes and shows it when a link
			// is followed; the chrome client feeds setProgress.
			webView.setWebViewClient(new BrowserViewClient(this));
			webView.setWebChromeClient(new BrowserChromeClient(this));

			// support javascript
			webView.getSettings().setJavaScriptEnabled(true);
			this.addView(webView);

			// add a progress bar
			progressBar = new ProgressBar(ctxt, null, android.R.attr.progressBarStyleHorizontal);
			// Progress from the chrome client runs from 0 to 100, matching this maximum.
			progressBar.setMax(100);
			RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			barParams.addRule(RelativeLayout.RIGHT_OF, leftView.getId());
			barParams.addRule(RelativeLayout.LEFT_OF, rightView.getId());
			// It sits just above the bottom border, over the web view's lower edge; added after
			// the web view, it is drawn on top of it.
			barParams.addRule(RelativeLayout.ABOVE, bottomView.getId());
			// These margins are raw pixels, not scaled by density.
			barParams.setMargins(5, 0, 5, 0);
			progressBar.setLayoutParams(barParams);
			this.addView(progressBar);
			// Hidden until loadUrl shows it; INVISIBLE still keeps its layout space.
			progressBar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Load image.
	 *
	 * @param name the name
	 * @return the drawable
	 */
	private Drawable loadImage(String name) {
		Drawable image = null;
		InputStream input = null;
		try {
			// Images come from the classpath rather than Android resources; on any exception the
			// trace is printed and null is returned.
			input = getClass().getResourceAsStream("/com/caltetor/client/android/images/" + name);
			image = Drawable.createFromStream(input, name);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		finally {
			try {
				// Any failure here, including a NullPointerException when no stream was opened, is
				// ignored.
				input.close();
			} catch (Exception ex) {
				;
			}
		}
		return image;
	}

	/**
	 * Sets the callback.
	 *
	 * @param callback the new callback
	 */
	public final void setCallback(CloseCallback callback) {
		// The close animation listener reads this field and calls onClosed after the shrink ends
		// if it is non-null.
		this.callback = callback;
	}

	/**
	 * Issues a load request for the web view
	 *
	 * @param url the url
	 */
	public final void loadUrl(String url) {
		webView.loadUrl(url);
		// The bar is reset to 0 before it is shown, so a previous page's progress is not
		// displayed; later updates arrive through the chrome client.
		progressBar.setProgress(0);
		progressBar.setVisibility(View.VISIBLE);
	}
}
