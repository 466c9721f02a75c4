package com.caltetor.client.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.caltetor.client.android.view.CaltetorView;
import com.caltetor.client.android.view.SlideDirection;

import org.brivinia.android.tools.vintagecam.R;

public class Main extends Activity {

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.caltetor_main);
		
		// The top view is created with true and the bottom one with false; each frame starts
		// hidden until its listener is told a question is available.
		CaltetorView topView = new CaltetorView(this, "YOUR_APP_ID", true);
		FrameLayout topAdFrame = (FrameLayout) findViewById(R.id.caltetor_bottom_frame);
		// Hidden before the ad view is added so nothing shows until a question arrives.
		topAdFrame.setVisibility(View.GONE);
		topAdFrame.addView(topView);
		// The top view opens upward, so its frame sits at the bottom of the screen and gets
		// BottomAdListener; the bottom view's frame sits at the top and gets TopAdListener.
		topView.setListener(new BottomAdListener(this, topAdFrame, topView));
		topView.requestFreshAd();
		
		CaltetorView botView = new CaltetorView(this, "YOUR_APP_ID", false);
		// Only the bottom view slides top to bottom.
		botView.setSlideDirection(SlideDirection.TOP_TO_BOTTOM);
		FrameLayout botAdFrame = (FrameLayout) findViewById(R.id.caltetor_top_frame);
		botAdFrame.setVisibility(View.GONE);
		botAdFrame.addView(botView);
		botView.setListener(new TopAdListener(this, botAdFrame, botView));
		botView.requestFreshAd();
	}
}
