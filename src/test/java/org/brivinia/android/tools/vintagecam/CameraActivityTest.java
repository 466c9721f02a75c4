/*
 * Runs CameraActivity under Robolectric with a shadow Camera and a main-looper Handler bound in
 * place of DevelopingService. setUp resets the Storage singleton and the shadow's statics, reads
 * the device parameters and prepares a small JPEG as every shot's bytes. It also binds the service
 * so that each message the screen sends lands in toService. Tests create and size the preview
 * surface by hand, then press buttons, keys and menu items. They check the preview placement, the
 * enqueued shot bundle, the picture counter, zoom, and which activity starts.
 */
package org.brivinia.android.tools.vintagecam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.brivinia.android.tools.vintagecam.model.Constants;
import org.brivinia.android.tools.vintagecam.model.Storage;
import org.brivinia.android.tools.vintagecam.service.DevelopingService;
import org.brivinia.android.tools.vintagecam.view.CameraOverlay;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraActivityTest.ShadowShotCamera.class)
public class CameraActivityTest {
	/**
	 * A camera that focuses at once and hands over the JPEG bytes of a shot, as a device does; or,
	 * as set, one held by another app, or one that hands its shot over later.
	 */
	@Implements(Camera.class)
	public static class ShadowShotCamera extends ShadowCamera {
		/**
		 * These are static because a shadow is created per Camera object, so tests set the bytes
		 * and switches here; setUp resets inUse and holdShot.
		 */
		static byte[] jpeg;
		static boolean inUse, holdShot;
		static Camera.PictureCallback held;
		@RealObject private Camera real;

		@Implementation
		protected static Camera open() {
			// Throwing on open makes the activity show its error toast instead of starting a
			// preview.
			if (inUse) throw new RuntimeException("Fail to connect to camera service");
			// Opening id 0 needs the camera info that setUp registers first.
			return ShadowCamera.open(0);
		}

		@Implementation
		protected void autoFocus(Camera.AutoFocusCallback cb) {
			// The callback runs synchronously and reports success, so a shutter press goes
			// straight on to takePicture.
			cb.onAutoFocus(true, real);
		}

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpg) {
			// The shutter callback always runs first. With holdShot set, the JPEG callback is kept
			// so a test can deliver the shot later, e.g. after the surface is gone.
			shutter.onShutter();
			if (holdShot) held = jpg;
			else jpg.onPictureTaken(jpeg, real);
		}
	}

	/** what the screen sent to the developing service */
	private final List<Message> toService = new ArrayList<Message>();
	private Camera.Parameters params;
	private CameraActivity activity;

	@Before
	public void setUp() throws Exception {
		// A fresh Storage for each test keeps picture counts from carrying over between tests.
		ReflectionHelpers.setStaticField(Storage.class, "_instance", null);
		ShadowShotCamera.inUse = false;
		ShadowShotCamera.holdShot = false;
		// With storage mounted, the activity can write the shot to a file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		Camera c = Camera.open();
		params = c.getParameters(); // the device's parameters, the overlay's camera gets the same
		c.release();
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// A blank 64x48 JPEG serves as every shot, so the saved file can be compared byte for
		// byte.
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		ShadowShotCamera.jpeg = jpeg.toByteArray();

		Application app = RuntimeEnvironment.getApplication();
		Handler service = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Message.obtain copies the message, because the looper recycles the original once
				// handleMessage returns.
				toService.add(Message.obtain(msg));
			}
		};
		// Binding to DevelopingService hands the activity this Messenger, so what it sends reaches
		// handleMessage once the main looper runs.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DevelopingService.class),
				new Messenger(service).getBinder());
		activity = Robolectric.setupActivity(CameraActivity.class);
		// Idling delivers the bind and the registration; reportQueue expects the registration as
		// the first recorded message.
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The surface comes, the overlay places the preview, the surface gets that size. */
	private CameraOverlay startPreview() {
		ViewGroup preview = (ViewGroup) activity.findViewById(R.id.cam_preview);
		assertEquals(1, preview.getChildCount());
		CameraOverlay o = (CameraOverlay) preview.getChildAt(0);
		SurfaceHolder h = o.getHolder();
		o.surfaceCreated(h);
		// The first size is the screen's, from which the overlay computes its layout params. The
		// second call reports the surface at that placed size.
		o.surfaceChanged(h, PixelFormat.OPAQUE, 800, 480);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) o.getLayoutParams();
		o.surfaceChanged(h, PixelFormat.OPAQUE, lp.width, lp.height);
		return o;
	}

	private static int[] placement(CameraOverlay o) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) o.getLayoutParams();
		return new int[] { lp.leftMargin, lp.topMargin, lp.width, lp.height };
	}

	private Bundle shoot() {
		activity.findViewById(R.id.shutter_button).performClick();
		idle();
		// Messages arrive only when the looper idles, so the last one recorded is the shot just
		// taken.
		Message last = toService.get(toService.size() - 1);
		assertEquals(DevelopingService.MSG_ENQUEUE, last.what);
		return last.getData();
	}

	/** the messenger the screen registered for the queue status */
	private void reportQueue(int remaining) throws Exception {
		assertEquals(DevelopingService.MSG_REGISTER_CLIENT, toService.get(0).what);
		// arg1 carries the number of shots still developing.
		toService.get(0).replyTo.send(Message.obtain(null, DevelopingService.MSG_PUSH_QUEUE_STATUS, remaining, 0));
		idle();
	}

	@Test
	public void startsWithBaerblPreviewPlacedForIt() {
		CameraOverlay o = startPreview();
		// Baerbl's rect 160x160 at 160/38 (mdpi); the smallest 4:3 preview covering it is 320x240, centred on it
		assertArrayEquals(new int[] { 80, -2, 320, 240 }, placement(o));
		assertEquals(320, params.getPreviewSize().width);
		assertTrue(((ShadowCamera) shadowOf((Camera) ReflectionHelpers.getField(o, "camera"))).isPreviewing());
	}

	@Test
	public void shotIsEnqueuedWithItsSettingsAndCounted() throws Exception {
		startPreview();
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(Constants.PREF_STORE_LOCATION, true)
				.putBoolean(Constants.PREF_DRAW_BORDER, false).commit();
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(48.5);
		l.setLongitude(-9.25);
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);

		Bundle b = shoot();
		// These are the starting camera and colour mode; the colour switch test flips the mode
		// between 2 and 1.
		assertEquals(1, b.getInt("cur_camera"));
		assertEquals(2, b.getInt("cur_color_mode"));
		assertEquals(320, b.getInt("preview_width"));
		assertEquals(240, b.getInt("preview_height"));
		// A default of true makes a missing key fail as well.
		assertFalse(b.getBoolean("draw_border", true));
		assertEquals(48.5, b.getDouble("lat"), 0);
		assertEquals(-9.25, b.getDouble("lng"), 0);
		File f = new File(b.getString("file_name"));
		byte[] saved = new byte[(int) f.length()];
		new FileInputStream(f).read(saved);
		// The file named in the bundle must hold the camera's bytes unchanged.
		assertArrayEquals(ShadowShotCamera.jpeg, saved);
		assertEquals(1, Storage.getInstance(activity).getPicsTakenWith(1));
		assertEquals("1", ((TextView) activity.findViewById(R.id.camera_counter)).getText().toString());
	}

	@Test
	public void shutterWithoutAnOpenCameraSendsNothing() {
		// This is set before surfaceCreated, so the open fails and no camera is held.
		ShadowShotCamera.inUse = true;
		CameraOverlay o = (CameraOverlay) ((ViewGroup) activity.findViewById(R.id.cam_preview)).getChildAt(0);
		o.surfaceCreated(o.getHolder());
		assertEquals(activity.getString(R.string.error_opening_cam), ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.shutter_button).performClick();
		idle();
		// Only the registration message is recorded, so the shutter sent nothing.
		assertEquals(1, toService.size());
	}

	@Test
	public void shotArrivingAfterTheSurfaceWentIsStillSent() {
		CameraOverlay o = startPreview();
		ShadowShotCamera.holdShot = true;
		activity.findViewById(R.id.shutter_button).performClick();
		// The surface goes before the shot is delivered, and the camera argument is null, yet the
		// enqueue still happens.
		o.surfaceDestroyed(o.getHolder());
		ShadowShotCamera.held.onPictureTaken(ShadowShotCamera.jpeg, null);
		idle();
		assertEquals(DevelopingService.MSG_ENQUEUE, toService.get(toService.size() - 1).what);
	}

	@Test
	public void camerasButtonStepsThroughAllFiveCameras() {
		List<String> placed = new ArrayList<String>();
		for (int i = 0; i < 5; i++) {
			activity.findViewById(R.id.view_cameras).performClick();
			// Each press moves to the next camera and reopens its preview, so startPreview runs
			// again. For Pinhole, a top of 40 with height 240 puts the rect's centre at y 160.
			placed.add(Arrays.toString(placement(startPreview())));
		}
		// Wostok, Zolaroid, Pinhole, Fudge, then Baerbl again: each rect centred under 320x240
		assertEquals(Arrays.asList("[112, -2, 320, 240]", "[80, -12, 320, 240]", "[80, 40, 320, 240]",
				"[79, 22, 320, 240]", "[80, -2, 320, 240]"), placed);
	}

	@Test
	public void colorSwitchFlipsTheModeOfTheNextShot() {
		startPreview();
		activity.findViewById(R.id.color_switch_view_animator).performClick();
		assertEquals(1, shoot().getInt("cur_color_mode"));
		activity.findViewById(R.id.color_switch_view_animator).performClick();
		assertEquals(2, shoot().getInt("cur_color_mode"));
	}

	@Test
	public void volumeKeysZoomOnlyWhenSupported() {
		startPreview();
		// With the default parameters zoom is unsupported, so the key is not consumed.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));

		params.set("zoom-supported", "true");
		params.set("max-zoom", "3");
		// Switching cameras reopens the camera with the changed parameters. Two presses up then
		// reach zoom 2, and one press down returns to 1.
		activity.findViewById(R.id.view_cameras).performClick();
		startPreview();
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(2, params.getZoom());
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(1, params.getZoom());
	}

	@Test
	public void galleryIsLockedWhileShotsDevelop() throws Exception {
		// With 2 shots remaining, the gallery button opens the locked screen carrying that count;
		// at 0 it opens the gallery itself.
		reportQueue(2);
		activity.findViewById(R.id.view_gallery).performClick();
		Intent i = shadowOf(activity).getNextStartedActivity();
		assertEquals(GalleryLockedActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(2, i.getIntExtra("remaining", 0));

		reportQueue(0);
		activity.findViewById(R.id.view_gallery).performClick();
		assertEquals(GalleryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void menuOpensSettingsAndSuggestsByMail() {
		Menu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertNotNull(menu.findItem(R.id.menu_suggest_feature));
		// The report item is absent from this menu.
		assertNull(menu.findItem(R.id.menu_report));
		assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_settings));
		assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Suggesting a feature starts an ACTION_SEND intent whose subject comes from the app's
		// strings.
		shadowOf(activity).clickMenuItem(R.id.menu_suggest_feature);
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(activity.getString(R.string.suggest_feature_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}
}
