/*
 * A stand-in for the ad library's GoogleAdView (the ad service cannot be had): a plain placeholder
 * ad that names the app and the keywords it was given.
 */
package com.google.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class GoogleAdView extends TextView {

	public GoogleAdView(Context context) {
		super(context);
		setBackgroundColor(0xffe8e8e8);
		setTextColor(Color.BLACK);
		setGravity(Gravity.CENTER);
		setPadding(8, 8, 8, 8);
	}

	public void showAds(AdSenseSpec spec) {
		setText("Ad for " + spec.appName + ": " + spec.keywords.replace('+', ' ').replace(",", ", "));
	}

	/** The placeholder stays the same, so a refresh would show nothing new. */
	public void setAutoRefreshSeconds(int seconds) {
	}
}
