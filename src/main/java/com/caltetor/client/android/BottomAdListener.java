/*
 * Reacts to status callbacks from one CaltetorView. New-ad and no-fill events are only logged,
 * while an available question reveals the frame and asks the view for a fresh ad.
 */
package com.caltetor.client.android;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.caltetor.client.android.view.CaltetorView;

final class BottomAdListener implements CaltetorStatusListener {

	final Main activity;
	private final FrameLayout adLayout;
	private final CaltetorView adView;

	BottomAdListener(Main main, FrameLayout topAdFrame, CaltetorView topView) {
		activity = main;
		adLayout = topAdFrame;
		adView = topView;
	}

	@Override
	public final void onNewAdReceived() {
		Log.e("main", "on ad received");
	}

	@Override
	public final void onNoFill(int errorCode, String message) {
		Log.e("main", "on no fill: " + errorCode + "/" + message);
	}

	@Override
	public final void onQuestionAvailable() {
		Log.e("main", "question available");
		// Main adds this frame as GONE, so it first becomes visible here.
		adLayout.setVisibility(View.VISIBLE);
		adView.requestFreshAd();
	}
	
}
