package com.caltetor.client.android.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.caltetor.client.android.CaltetorStatusListener;
import com.caltetor.client.android.ad.fetch.AdClient;
import com.caltetor.client.android.ad.ui.AbstractDrawableLoader;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import adserver.AdServerStandIn;

import org.robolectric.Robolectric;

/**
 * A host app for the tests: an activity holding a CaltetorView in a frame, as Main joins them,
 * with helpers that run the main looper while the SDK's worker threads finish.
 */
public final class SdkHost implements CaltetorStatusListener {
	static {
		// AdClient reads the server address once per class load, so it is set before any view
		// exists: a loopback port where a test starts the stand-in, or where nothing listens.
		if (System.getProperty("caltetor.server") == null) {
			// Port 0 makes the system pick a free port; the socket closes at once, so the server
			// can take that port later.
			try (ServerSocket s = new ServerSocket(0)) {
				System.setProperty("caltetor.server", "http://127.0.0.1:" + s.getLocalPort() + "/v1/request?dt=1&pv=2");
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * Each host builds its own activity, so tests share no views.
	 */
	public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	public final FrameLayout frame = new FrameLayout(activity);
	public final CaltetorView view;
	/** what the listener was told: "new", "question", or "nofill CODE" */
	public final List<String> events = new ArrayList<String>();

	public SdkHost(boolean mock) {
		// The frame is in the activity before the CaltetorView joins it, as in a host app's
		// layout.
		activity.setContentView(frame);
		view = new CaltetorView(activity, "test-app", mock);
		frame.addView(view);
		// The listener is set last; events before it are not recorded.
		view.setListener(this);
	}

	/** Starts the ad server stand-in where the SDK looks for it, serving the given ads in turn. */
	public static AdServerStandIn server(AdServerStandIn.Ad... ads) throws IOException {
		AdServerStandIn server = AdServerStandIn.startForSdk();
		// Clears whatever list the server starts with, so only the given ads are served.
		server.ads.clear();
		server.ads.addAll(Arrays.asList(ads));
		return server;
	}

	/** In mock mode, makes the mock client draw the given ad type (1, 2 or 5) for every request. */
	public SdkHost mockType(final int type) throws Exception {
		// Replaces the client's private random so every draw returns type - 1 and the bound n is
		// ignored: type 1 gives 0.
		Field f = AdClient.class.getDeclaredField("random");
		f.setAccessible(true);
		f.set(view.api, new Random() {
			@Override
			public int nextInt(int n) {
				return type - 1;
			}
		});
		return this;
	}

	/** Runs the main looper until the condition holds (waiting for worker threads), 10 s at most. */
	public static void await(Callable<Boolean> condition) throws Exception {
		// 500 rounds of 20 ms real sleep make the 10 s limit; the main looper is idled between
		// them so posted results run.
		for (int i = 0; i < 500 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// Checked once more so a timeout fails with a message instead of passing silently.
		assertTrue("condition not reached", condition.call());
	}

	/** Lets ms of main-looper time pass: posted work, layout and animations. */
	public static void pass(long ms) {
		// Advances the looper's clock; unlike await it does not sleep, so worker threads get no
		// real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Asks for an ad and waits until its banner is built and handed to the view. */
	public void showAd() throws Exception {
		pass(100);
		view.requestFreshAd();
		// Any event ends the wait, a nofill as well as a new ad.
		await(() -> !events.isEmpty());
	}

	/** A tap at x, y (in the view's coordinates). */
	public static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down and up at one point, 50 ms apart with the same down time, as a real tap.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The first view of the given type under root, or null. */
	public static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** How many pixel columns across the middle of the drawn view have the colour (needs NATIVE graphics). */
	public static int columns(View v, int color) {
		// The view must be laid out: a zero width or height makes createBitmap throw.
		Bitmap bm = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bm));
		int n = 0;
		for (int x = 0; x < bm.getWidth(); x++) {
			// Only the middle row, and only exact colour matches, so blended edge pixels are not
			// counted.
			n += bm.getPixel(x, bm.getHeight() / 2) == color ? 1 : 0;
		}
		return n;
	}

	/** the ad the view shows */
	public AbstractDrawableLoader ad() {
		return view.currentAd;
	}

	/** the overlay frame that the view added to the activity */
	public InvisibleFrame content() {
		return view.contentRef.get();
	}

	@Override
	public void onNewAdReceived() {
		events.add("new");
	}

	@Override
	public void onQuestionAvailable() {
		events.add("question");
	}

	@Override
	public void onNoFill(int errorCode, String message) {
		events.add("nofill " + errorCode);
	}
}
