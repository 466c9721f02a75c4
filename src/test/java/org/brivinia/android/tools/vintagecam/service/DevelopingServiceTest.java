/*
 * Runs DevelopingService in process through its Messenger protocol. setUp creates and binds the
 * service and registers a client that records each queue count the service pushes. develop writes
 * a 2048x1536 grey JPEG, enqueues it with camera, colour mode, preview size, optional location and
 * border flag, and waits until the first pushed count is above 0 and the latest is 0. It then
 * reads the newest gallery row. The tests check size, colours and EXIF of saved files,
 * locale-independent GPS values, native and Java agreement, the foreground notification and
 * dropping shots without storage. The default locale is restored after each test because one test
 * changes it.
 */
package org.brivinia.android.tools.vintagecam.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.brivinia.android.tools.vintagecam.NotificationForceCloseActivity;
import org.brivinia.android.tools.vintagecam.R;
import org.brivinia.android.tools.vintagecam.compability.EnvironmentChecker;
import org.brivinia.android.tools.vintagecam.model.Constants;
import org.brivinia.android.tools.vintagecam.model.Storage;
import org.brivinia.android.tools.vintagecam.model.effect.JpgDecoderNative;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Drives the developing service as the camera screen does: register, enqueue, wait for the count to reach 0. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DevelopingServiceTest {
	private Application app;
	private ServiceController<DevelopingService> controller;
	private Messenger service;
	/**
	 * Queue sizes in arrival order; the handler runs on the main looper, so entries only appear
	 * when that looper is idled.
	 */
	private final List<Integer> counts = new ArrayList<Integer>();
	private final Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == DevelopingService.MSG_PUSH_QUEUE_STATUS) counts.add(msg.arg1);
		}
	});
	/**
	 * Captured at construction so tearDown can undo Locale.setDefault.
	 */
	private final Locale locale = Locale.getDefault();

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Clears the cached Storage so the gallery rows read here are this test's only.
		Field f = Storage.class.getDeclaredField("_instance");
		f.setAccessible(true);
		f.set(null, null);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		controller = Robolectric.buildService(DevelopingService.class).create();
		// The binder from onBind is wrapped so messages reach the service as from a bound client.
		service = new Messenger(controller.get().onBind(new Intent()));
		Message m = Message.obtain(null, DevelopingService.MSG_REGISTER_CLIENT);
		// replyTo tells the service where to push its queue counts.
		m.replyTo = client;
		service.send(m);
	}

	@After
	public void tearDown() {
		controller.destroy();
		Locale.setDefault(locale);
	}

	private void set(String pref, boolean on) {
		// commit is synchronous, so the service reads the new value on the next job.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(pref, on).commit();
	}

	/** A grey temp shot of w x h as the camera leaves it. */
	private File shot(int w, int h) throws Exception {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// A uniform mid grey, so any colour in the result comes from developing.
		b.eraseColor(Color.rgb(128, 128, 128));
		File f = File.createTempFile("shot", ".jpg", app.getCacheDir());
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		return f;
	}

	private void enqueue(int camera, int color, File jpg, boolean border, double lat, double lng) throws Exception {
		Message m = Message.obtain(null, DevelopingService.MSG_ENQUEUE);
		Bundle b = m.getData();
		b.putInt("cur_camera", camera);
		b.putInt("cur_color_mode", color);
		b.putString("file_name", jpg.getAbsolutePath());
		b.putInt("preview_width", 320);
		b.putInt("preview_height", 240);
		// NaN means no location: lat and lng are then left out of the bundle entirely.
		if (!Double.isNaN(lat)) {
			b.putDouble("lat", lat);
			b.putDouble("lng", lng);
		}
		b.putBoolean("draw_border", border);
		// Cleared before sending so awaitDeveloped sees only counts from this job.
		counts.clear();
		service.send(m);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the pushed count has gone above 0 and back to 0; returns the newest gallery file. */
	private File awaitDeveloped() throws Exception {
		// Up to 1200 rounds of 50 ms, about a minute; at least two counts are needed, the first
		// above 0 and the last 0, so the job was seen queued and then drained.
		for (int i = 0; i < 1200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (counts.size() > 1 && counts.get(0) > 0 && counts.get(counts.size() - 1) == 0) {
				String[] files = Storage.getInstance(app).getFilesFromDatabase(1);
				// null when no row exists, as when a shot was dropped.
				return files.length == 0 ? null : new File(files[0]);
			}
			Thread.sleep(50);
		}
		throw new AssertionError("queue never drained: " + counts);
	}

	private File develop(int camera, int color, boolean border, double lat, double lng) throws Exception {
		File jpg = shot(2048, 1536);
		enqueue(camera, color, jpg, border, lat, lng);
		File out = awaitDeveloped();
		// The temp shot must be gone whether it was developed or dropped.
		assertFalse(jpg.exists());
		return out;
	}

	private static boolean grey(int c) {
		// Channels within 2 of each other count as grey.
		return Math.abs(Color.red(c) - Color.green(c)) <= 2 && Math.abs(Color.green(c) - Color.blue(c)) <= 2;
	}

	@Test
	public void queuedShotIsDevelopedStoredWithExifAndListed() throws Exception {
		set(Constants.PREF_STORE_LOCATION, true);
		set(Constants.PREF_HIGH_RESOLUTION, true);
		// Camera 1, colour mode 2, with border and a location and high resolution on; the second
		// shot uses mode 1, no border, no location and low resolution.
		File colour = develop(1, 2, true, 48.858222, -2.294481);
		set(Constants.PREF_HIGH_RESOLUTION, false);
		File bw = develop(1, 1, false, Double.NaN, Double.NaN);

		assertEquals(EnvironmentChecker.getCorrectEnvironmentChecker(app).getRetroCameraRoot(), colour.getParentFile());
		// Saved into the app's picture folder under a shot_ name with digits.
		assertTrue(colour.getName().matches("shot_\\d+\\.jpg"));
		assertEquals(2, Storage.getInstance(app).getFilesFromDatabase(10).length);

		// 2048x1536 with the Baerbl window (160 of a 320x240 preview) is cut to 1024x1024; low resolution samples by 2 first
		Bitmap c = BitmapFactory.decodeFile(colour.getPath());
		Bitmap g = BitmapFactory.decodeFile(bw.getPath());
		// 1536*160/240 = 1024 and 2048*160/320 = 1024; after halving to 1024x768 the same window
		// gives 512x512.
		assertEquals(1024, c.getWidth());
		assertEquals(1024, c.getHeight());
		assertEquals(512, g.getWidth());
		assertEquals(512, g.getHeight());
		int corner = c.getPixel(2, 2), centre = c.getPixel(512, 512);
		// The corner must have red near 0x3a and blue near 0x1a, within 8 each, while the centre's
		// red must exceed its blue by more than 20.
		assertTrue(Integer.toHexString(corner), Math.abs(Color.red(corner) - 0x3a) < 8 && Math.abs(Color.blue(corner) - 0x1a) < 8);
		assertTrue(Integer.toHexString(centre), Color.red(centre) - Color.blue(centre) > 20);
		// The mode 1 shot without border is grey at centre and corner, and their reds differ by at
		// most 4.
		assertTrue(grey(g.getPixel(256, 256)) && grey(g.getPixel(2, 2)));
		assertTrue(Math.abs(Color.red(g.getPixel(2, 2)) - Color.red(g.getPixel(256, 256))) <= 4);

		ExifInterface exif = new ExifInterface(colour.getPath());
		assertEquals("Retro Camera Android", exif.getAttribute(ExifInterface.TAG_MAKE));
		assertEquals("The Baerbl", exif.getAttribute(ExifInterface.TAG_MODEL));
		// A positive latitude gives N and a negative longitude W; getLatLong turns the stored
		// values back into signed degrees within 1e-5.
		assertEquals("N", exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF));
		assertEquals("W", exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF));
		float[] ll = new float[2];
		assertTrue(exif.getLatLong(ll));
		assertEquals(48.858222, ll[0], 1e-5);
		assertEquals(-2.294481, ll[1], 1e-5);
		// No location was enqueued for the second shot, so it carries no GPS latitude.
		assertNull(new ExifInterface(bw.getPath()).getAttribute(ExifInterface.TAG_GPS_LATITUDE));
	}

	@Test
	public void gpsRationalsHoldWholeSecondsAndDecimalCommas() throws Exception {
		set(Constants.PREF_STORE_LOCATION, true);
		// This locale writes decimals with a comma, which the stored rationals must not pick up.
		Locale.setDefault(Locale.GERMANY);
		// 10.5125 is 10:30:45 (no decimals); -3.25125 is 3:15:4,5 in a German locale
		ExifInterface exif = new ExifInterface(develop(2, 2, true, 10.5125, -3.25125).getPath());
		// 10.5125 gives 10 degrees, 0.5125*60 = 30.75 so 30 minutes, 0.75*60 = 45 seconds, written
		// 45/1.
		assertEquals("10/1,30/1,45/1", exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE));
		// 3.25125 gives 3 degrees, 0.25125*60 = 15.075 so 15 minutes, 0.075*60 = 4.5 seconds,
		// written 45/10; the sign is not in the rational.
		assertEquals("3/1,15/1,45/10", exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE));
	}

	@Test
	public void nativeAccelerationGivesTheSamePicture() throws Exception {
		// With native acceleration off by default, the native decoder's tag logs nothing.
		Bitmap java = BitmapFactory.decodeFile(develop(3, 2, true, Double.NaN, Double.NaN).getPath());
		assertTrue(ShadowLog.getLogsForTag(JpgDecoderNative.LOG_TAG).isEmpty());
		set(Constants.PREF_NATIVE_ACCELERATION, true);
		Bitmap nat = BitmapFactory.decodeFile(develop(3, 2, true, Double.NaN, Double.NaN).getPath());
		// With the preference on, the native decoder logs under its tag, showing it ran.
		assertFalse(ShadowLog.getLogsForTag(JpgDecoderNative.LOG_TAG).isEmpty());
		// Zolaroid: 512x512 plus 16% rows below for its frame
		assertEquals(512, nat.getWidth());
		// 512*0.16 = 81.9, truncated to 81, gives 593.
		assertEquals(593, nat.getHeight());
		assertTrue(java.sameAs(nat));
	}

	@Test
	public void foregroundNotificationOpensForceCloseWhichStopsTheService() throws Exception {
		// Enqueuing puts the service in the foreground; the notification is read at once, before
		// the job ends.
		enqueue(4, 2, shot(640, 480), true, Double.NaN, Double.NaN);
		android.app.Notification n = shadowOf(controller.get()).getLastForegroundNotification();
		assertNotNull(n);
		assertFalse(shadowOf(controller.get()).isForegroundStopped());
		assertEquals(R.drawable.icon, n.icon);
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		// The notification's content intent opens the force-close screen.
		assertEquals(NotificationForceCloseActivity.class.getName(), open.getComponent().getClassName());

		NotificationForceCloseActivity a = Robolectric.buildActivity(NotificationForceCloseActivity.class, open).setup().get();
		// Its button finishes the activity and stops the service.
		a.findViewById(R.id.notification_force_close_button).performClick();
		assertTrue(a.isFinishing());
		Intent stopped = shadowOf(app).getNextStoppedService();
		assertEquals(DevelopingService.class.getName(), stopped.getComponent().getClassName());

		// The queued shot still drains, and foreground must end within 100 polls of 20 ms.
		awaitDeveloped();
		for (int i = 0; i < 100 && !shadowOf(controller.get()).isForegroundStopped(); i++) Thread.sleep(20);
		assertTrue(shadowOf(controller.get()).isForegroundStopped());
	}

	@Test
	public void withoutStorageTheShotIsDroppedAndTheNextIsDeveloped() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// With storage removed the shot is dropped: no gallery row, though develop still checks
		// the temp file is gone.
		assertNull(develop(5, 2, true, Double.NaN, Double.NaN));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertNotNull(develop(5, 2, true, Double.NaN, Double.NaN));
		File root = EnvironmentChecker.getCorrectEnvironmentChecker(app).getRetroCameraRoot();
		// Exactly one shot_ file after mounting again, so the dropped shot left nothing behind.
		assertEquals(1, root.list((d, n) -> n.startsWith("shot_")).length);
	}
}
