/*
 * Checks the locked gallery screen, which shows the count passed in the remaining extra and fills
 * an ad holder. The holder gets an ad from a local ad server started for each test or, when that
 * server offers none, a fallback ad view. Each test edits the server's ad list before starting the
 * screen. It then polls the main looper until the holder has content, because the ad result
 * arrives asynchronously. The binding to the developing service is answered by a messenger whose
 * handler ignores every message.
 */
package org.brivinia.android.tools.vintagecam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import adserver.AdServerStandIn;
import com.caltetor.client.android.view.CaltetorView;
import com.google.ads.GoogleAdView;

import org.brivinia.android.tools.vintagecam.service.DevelopingService;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GalleryLockedActivityTest {

	/**
	 * Started before and stopped after each test; its ads list is what the tests trim to choose
	 * the outcome.
	 */
	private AdServerStandIn server;

	@Before
	public void startServer() throws Exception {
		server = AdServerStandIn.startForSdk();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private LinearLayout startScreen() {
		// the developing service's messenger, which here takes the registration and stays silent
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), DevelopingService.class),
				new Messenger(new Handler(Looper.getMainLooper())).getBinder());
		// A remaining value of 3 must appear as the text "3".
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryLockedActivity.class).putExtra("remaining", 3);
		GalleryLockedActivity activity = Robolectric.buildActivity(GalleryLockedActivity.class, intent).setup().get();
		assertEquals("3", ((TextView) activity.findViewById(R.id.gallery_locked_amount)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.gallery_bottom_bar).getVisibility());
		return (LinearLayout) activity.findViewById(R.id.ad_holder);
	}

	/**
	 * Polls up to 200 times with 25 ms sleeps, about five seconds, idling the main looper each
	 * round so posted results run; the final assert fails the test if the condition never held.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Depth-first search for a TextView whose text equals the given string; a TextView ends its
	 * branch, and any other non-group view yields false.
	 */
	private static boolean shows(View v, String text) {
		if (v instanceof TextView) {
			return text.equals(((TextView) v).getText().toString());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (shows(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void showsCountAndServerAd() throws Exception {
		// Keeps only ads of type 3, so the server can answer with that kind alone.
		server.ads.removeIf(ad -> ad.type != 3);
		LinearLayout holder = startScreen();
		waitFor(() -> shows(holder, "Film for your camera"));
		// The server's ad is shown as a single custom view, the holder's only child.
		assertTrue(holder.getChildAt(0) instanceof CaltetorView);
		assertEquals(1, holder.getChildCount());
	}

	@Test
	public void fallsBackToAdViewWhenServerHasNoAd() throws Exception {
		// With nothing on the server the screen must fall back to the other ad view.
		server.ads.clear();
		LinearLayout holder = startScreen();
		waitFor(() -> holder.getChildAt(0) instanceof GoogleAdView);
		assertEquals(1, holder.getChildCount());
		// The fallback view is read through TextView, and its text must hold both words.
		String text = ((TextView) holder.getChildAt(0)).getText().toString();
		assertTrue(text, text.contains("Retro Camera") && text.contains("vintage"));
	}
}
