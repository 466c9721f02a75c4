package com.caltetor.client.android;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.caltetor.client.android.view.CaltetorView;

/**
 * Same behaviour as BottomAdListener with different log text; in Main it is attached to the frame at
 * the top of the screen.
 */
final class TopAdListener implements CaltetorStatusListener {

	final Main activity;
	private final FrameLayout adLayout;
	private final CaltetorView adView;

	TopAdListener(Main main, FrameLayout botAdFrame, CaltetorView botView) {
		activity = main;
		adLayout = botAdFrame;
		adView = botView;
	}

	@Override
	public final void onNewAdReceived() {
		Log.e("main", "on top ad received");
	}

	@Override
	public final void onNoFill(int errorCode, String message) {
		Log.e("main", "on top no fill: " + errorCode + "/" + message);
	}

	@Override
	public final void onQuestionAvailable() {
		Log.e("main", "question top available");
		// The frame starts GONE in Main, so this is the only place it becomes visible.
		adLayout.setVisibility(View.VISIBLE);
		adView.requestFreshAd();
	}
	
}
