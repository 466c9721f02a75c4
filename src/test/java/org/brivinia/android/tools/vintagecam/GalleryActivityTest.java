/*
 * Checks the gallery screen under Robolectric against a picture table seeded with two files on
 * disk. Each test clears the Storage singleton, writes two 64x48 JPEGs into the app's files
 * directory and records them with times 1000 and 2000, then builds the activity. It then drives
 * the activity through its grid, option bar and confirmation dialog. A grid tap must reveal the
 * option bar before any option is pressed, which is why open asserts on it first.
 */
package org.brivinia.android.tools.vintagecam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.brivinia.android.tools.vintagecam.model.Storage;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
	/**
	 * Created in setUp: older is recorded with time 1000 and newer with 2000, so the tests expect
	 * newer at grid position 0 and older at position 1.
	 */
	private File older, newer;

	@Before
	public void setUp() throws Exception {
		// Drops the cached Storage so this test opens one on its own application; without it rows
		// from an earlier test's instance could still be served.
		ReflectionHelpers.setStaticField(Storage.class, "_instance", null);
		Context ctx = RuntimeEnvironment.getApplication();
		older = picture(ctx, "shot_1.jpg", 1000);
		newer = picture(ctx, "shot_2.jpg", 2000);
	}

	private static File picture(Context ctx, String name, long taken) throws Exception {
		File f = new File(ctx.getFilesDir(), name);
		// Writes a real JPEG file, so its existence on disk can be checked after a delete.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", f);
		// Records the absolute path with the given time; the ordering assertions expect the larger
		// time first.
		Storage.getInstance(ctx).addFileToDatabase(f.getAbsolutePath(), taken);
		return f;
	}

	private static GridView grid(GalleryActivity a) {
		return (GridView) a.findViewById(R.id.gallery_image_holder);
	}

	/** taps the picture at the position of the grid, which shows it full screen */
	private static void open(GalleryActivity a, int position) {
		// Passes no view and reuses the position as the row id.
		grid(a).performItemClick(null, position, position);
		assertEquals(View.VISIBLE, a.findViewById(R.id.gallery_image_options).getVisibility());
	}

	@Test
	public void listsNewestFirstOrTellsThereAreNone() {
		GalleryActivity a = Robolectric.setupActivity(GalleryActivity.class);
		assertEquals(2, grid(a).getAdapter().getCount());
		// Items are the absolute path strings, so position 0 holding newer shows the newest-first
		// order.
		assertEquals(newer.getAbsolutePath(), grid(a).getAdapter().getItem(0));
		assertEquals(View.GONE, a.findViewById(R.id.gallery_error_text).getVisibility());

		// Emptying the table and building a fresh activity covers the empty case: no items, and
		// the error text shown instead.
		Storage.getInstance(a).removeFileToDatabase(older.getAbsolutePath());
		Storage.getInstance(a).removeFileToDatabase(newer.getAbsolutePath());
		a = Robolectric.setupActivity(GalleryActivity.class);
		assertEquals(0, grid(a).getAdapter().getCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.gallery_error_text).getVisibility());
	}

	@Test
	public void deleteAfterConfirmationRemovesFileAndRow() {
		GalleryActivity a = Robolectric.setupActivity(GalleryActivity.class);
		// Position 1 is the older picture, the one expected to vanish.
		open(a, 1);
		a.findViewById(R.id.gallery_image_option_del).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.gallery_delete_image_confirmation_text), shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the positive button posted to the main looper, so the file removal and grid
		// refresh are done before the checks.
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(older.exists());
		assertTrue(newer.exists());
		// At most ten paths are asked for; only the newer one may remain.
		assertArrayEquals(new String[] { newer.getAbsolutePath() }, Storage.getInstance(a).getFilesFromDatabase(10));
		assertEquals(1, grid(a).getAdapter().getCount());
		// A finished delete hides the option bar again.
		assertEquals(View.GONE, a.findViewById(R.id.gallery_image_options).getVisibility());
	}

	@Test
	public void shareSendsTheShownImage() {
		GalleryActivity a = Robolectric.setupActivity(GalleryActivity.class);
		open(a, 0);
		a.findViewById(R.id.gallery_image_option_share).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// Position 0 is the newer file, so the chooser must wrap a send whose stream is that
		// file's Uri.
		assertEquals(Uri.fromFile(newer), send.getParcelableExtra(Intent.EXTRA_STREAM));

		// Cancel closes the option bar without starting anything further.
		a.findViewById(R.id.gallery_image_option_cancel).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.gallery_image_options).getVisibility());
	}
}
