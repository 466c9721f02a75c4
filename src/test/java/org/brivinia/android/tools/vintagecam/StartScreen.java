package org.brivinia.android.tools.vintagecam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import adserver.AdServerStandIn;

import org.brivinia.android.tools.vintagecam.service.DevelopingService;

/**
 * Starts the program under Robolectric, its host here (not a test: the test command does not pick
 * it up). It builds the launcher activity, or the activity named by -Dactivity=CLASS, with a camera
 * device and the ad server stand-in on loopback, runs it until its screen is drawn and saves that
 * screen as target/screen-NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class StartScreen
{
	@Test
	public void start() throws Exception
	{
		// The server is up before the activity starts, so its ad fetch has something to reach.
		AdServerStandIn server = AdServerStandIn.startForSdk();
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		// the screens bind to the developing service: hand them the real one
		Application app = RuntimeEnvironment.getApplication();
		// onBind(null) of a created DevelopingService gives the binder the screens connect to.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DevelopingService.class),
				Robolectric.buildService(DevelopingService.class).create().get().onBind(null));
		// Without -Dactivity the launcher, CameraActivity, is built.
		Class<? extends Activity> type = Class.forName(System.getProperty("activity", CameraActivity.class.getName()))
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type).setup().get();
		// the ad fetch runs on its own thread and posts back to the main looper
		for (int i = 0; i < 30; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		View screen = activity.getWindow().getDecorView();
		// At mdpi one dp is one pixel, so the w480dp-h320dp qualifiers give a 480x320 picture.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new android.graphics.Canvas(bitmap));
		// The path is relative to the working directory and made absolute for the printout.
		File png = new File("target/screen-" + type.getSimpleName() + ".png").getAbsoluteFile();
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		server.stop();
		System.out.println("Screen saved: " + png);
	}
}
