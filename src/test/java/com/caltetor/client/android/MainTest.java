package com.caltetor.client.android;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.caltetor.client.android.view.CaltetorView;
import com.caltetor.client.android.view.LevelBar;
import com.caltetor.client.android.view.SdkHost;

import adserver.AdServerStandIn;

import org.brivinia.android.tools.vintagecam.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	private static boolean filled(FrameLayout frame) {
		// Visible, and its CaltetorView holds more than one child; the frame's first child must be
		// a CaltetorView or the cast throws.
		return frame.getVisibility() == View.VISIBLE && ((CaltetorView) frame.getChildAt(0)).getChildCount() > 1;
	}

	/** Starts Main and waits until each frame is shown with its ad; gives the top and bottom frames. */
	private static FrameLayout[] startFilled() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		FrameLayout[] frames = {main.findViewById(R.id.caltetor_top_frame), main.findViewById(R.id.caltetor_bottom_frame)};
		// Both frames must be filled together; await fails after its 10 s limit.
		SdkHost.await(() -> filled(frames[0]) && filled(frames[1]));
		return frames;
	}

	@Test
	public void mainFillsItsTwoFrames() throws Exception {
		// the bottom frame holds the mock-mode view, the top frame the one that asks the server
		AdServerStandIn server = SdkHost.server(new AdServerStandIn.Ad(3, "3", "Film rolls", "Shipped in a day", "http://film.example/"));
		try {
			startFilled();
		} finally {
			// Stopped in finally so a failed wait does not leave the server running into the next
			// test.
			server.stop();
		}
	}

	/** Answers the poll a view shows: the slider's right end, the fourth star or the left option. */
	private static void answer(CaltetorView view) {
		SeekBar slider = SdkHost.find(view, SeekBar.class);
		View stars = SdkHost.find(view, LevelBar.class);
		View target = slider != null ? slider : stars;
		if (target != null) {
			// 0.7 of the width lands on the slider's right part or on the fourth of five stars
			// (0.6 to 0.8).
			SdkHost.tap(target, target.getWidth() * 0.7f, target.getHeight() / 2f);
		} else {
			// With no slider or stars, child 1 of the first LinearLayout found is taken as the
			// left option.
			SdkHost.find(view, LinearLayout.class).getChildAt(1).performClick();
		}
	}

	private static void assertOnScreen(View v) {
		int[] at = new int[2];
		v.getLocationOnScreen(at);
		// The whole view must lie within the root's height: a 60-high view at 270 ends at 330 and
		// fails on a root 320 high.
		assertTrue(v + " at " + at[1], v.getHeight() > 0 && at[1] >= 0 && at[1] + v.getHeight() <= v.getRootView().getHeight());
	}

	/** Each frame sits where its view opens: the results tab and panel stay on screen. */
	@Test
	@Config(qualifiers = "w480dp-h320dp")
	public void resultsOpenWithinTheScreen() throws Exception {
		AdServerStandIn server = SdkHost.server(new AdServerStandIn.Ad(5, "5", "Film or digital?", "Film", "Digital"));
		try {
			// Each frame is checked in turn on a 480 x 320 dp screen, low enough for a panel to
			// run off it.
			for (FrameLayout frame : startFilled()) {
				CaltetorView view = (CaltetorView) frame.getChildAt(0);
				SdkHost.pass(2000);
				answer(view);
				SdkHost.pass(600);
				ViewGroup content = view.contentRef.get();
				// Once the answer is submitted, the results tab is the overlay's only child.
				SdkHost.await(() -> content.getChildCount() == 1);
				SdkHost.pass(600);
				assertOnScreen(content.getChildAt(0));
				content.getChildAt(0).performClick();
				SdkHost.pass(1000);
				for (int i = 0; i < content.getChildCount(); i++) {
					assertOnScreen(content.getChildAt(i));
				}
			}
		} finally {
			server.stop();
		}
	}
}
