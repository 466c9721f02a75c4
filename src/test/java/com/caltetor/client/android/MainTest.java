package com.caltetor.client.android;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import com.caltetor.client.android.view.CaltetorView;
import com.caltetor.client.android.view.SdkHost;

import adserver.AdServerStandIn;

import org.brivinia.android.tools.vintagecam.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	private static boolean filled(FrameLayout frame) {
		return frame.getVisibility() == View.VISIBLE && ((CaltetorView) frame.getChildAt(0)).getChildCount() > 1;
	}

	@Test
	public void mainFillsItsTwoFrames() throws Exception {
		// the top view is in mock mode, the bottom one asks the server
		AdServerStandIn server = SdkHost.server(new AdServerStandIn.Ad(3, "3", "Film rolls", "Shipped in a day", "http://film.example/"));
		try {
			Main main = Robolectric.buildActivity(Main.class).setup().get();
			FrameLayout top = main.findViewById(R.id.caltetor_top_frame);
			FrameLayout bottom = main.findViewById(R.id.caltetor_bottom_frame);
			// each frame is shown once its ad has arrived
			SdkHost.await(() -> filled(top) && filled(bottom));
		} finally {
			server.stop();
		}
	}
}
