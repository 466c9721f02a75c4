/*
 * Tests Constants helpers and the Storage upgrade path: resolution stepping, preference defaults,
 * re-parsing camera parameters into the property tables, and opening a database left by schema
 * versions 2 and 3. resetStorage drops the cached singleton and sets NEEDS_LOAD_V4_IMAGES to
 * false. It runs before every test and again inside the upgrade loop, so each Storage opened here
 * starts with the flag off.
 */
package org.brivinia.android.tools.vintagecam.model;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Camera;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Vector;

import org.brivinia.android.tools.vintagecam.compability.EnvironmentChecker;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConstantsTest {
	private Context ctx;

	/** Storage is a process-wide singleton; each test starts with a fresh one. */
	static void resetStorage() throws Exception {
		// The singleton field is private, hence reflection.
		Field f = Storage.class.getDeclaredField("_instance");
		f.setAccessible(true);
		f.set(null, null);
		// Reset together with the instance so every Storage opened in these tests sees the flag
		// false.
		Storage.NEEDS_LOAD_V4_IMAGES = false;
	}

	@Before
	public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		resetStorage();
	}

	@Test
	public void lowerResolutionsStepDownToExactly512() {
		// Starts at 1700 and allows at most 10 steps; each step must be strictly lower, and the
		// chain must land exactly on 512 rather than pass it.
		int r = 1700;
		for (int i = 0; i < 10 && r != 512; i++) {
			int next = Constants.getNextLowerResolution(r);
			assertTrue(next < r);
			r = next;
		}
		assertEquals(512, r);
	}

	@Test
	public void settingsAreReadFromDefaultPreferences() {
		// With no stored preferences sound defaults on and high resolution off.
		assertTrue(Constants.isSound(ctx));
		assertFalse(Constants.getResolution(ctx));
		PreferenceManager.getDefaultSharedPreferences(ctx).edit()
				.putBoolean(Constants.PREF_SOUND, false)
				.putBoolean(Constants.PREF_HIGH_RESOLUTION, true).commit();
		assertFalse(Constants.isSound(ctx));
		assertTrue(Constants.getResolution(ctx));
	}

	@Test
	public void parsingAgainKeepsSelectedModeWithoutDuplicates() {
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		Camera.Parameters p = Camera.open().getParameters();
		// Three flash modes; the camera's default sizes give two preview and three picture sizes,
		// as the last asserts expect.
		p.set("flash-mode-values", "off,on,auto");
		Constants.parseCameraParameters(ctx, p);
		Storage s = Storage.getInstance(ctx);
		Vector<StringProperty> modes = s.getStringProperties(Constants.PROP_FLASH_MODE, false);
		// Rewrites the rows with only auto selected.
		s.removeAllStringProperties(Constants.PROP_FLASH_MODE);
		for (StringProperty m : modes) {
			m.selected = m.value.equals("auto");
			s.addStringProperty(m);
		}

		// A second parse of the same parameters must neither add duplicate rows nor lose the
		// selection.
		Constants.parseCameraParameters(ctx, p);

		assertEquals(3, s.getStringProperties(Constants.PROP_FLASH_MODE, false).size());
		assertEquals("auto", s.getStringProperties(Constants.PROP_FLASH_MODE, true).get(0).value);
		assertEquals(2, s.getTwoIntProperties(Constants.PROP_PREVIEW_SIZE, false).size());
		assertEquals(3, s.getTwoIntProperties(Constants.PROP_PICTURE_SIZE, false).size());
	}

	@Test
	public void upgradeFromVersion2Or3ImportsAppFolderPicturesOnce() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Two shot files and a tmp directory in the app's picture folder; only the files should be
		// imported.
		File root = EnvironmentChecker.getCorrectEnvironmentChecker(ctx).getRetroCameraRoot();
		new File(root, "tmp").mkdirs();
		new File(root, "shot_1.jpg").createNewFile();
		new File(root, "shot_2.jpg").createNewFile();
		// For versions 2 and 3 the database is rebuilt by hand with the four older tables and none
		// for the picture list.
		for (int version = 2; version <= 3; version++) {
			ctx.deleteDatabase("vintagecam");
			File path = ctx.getDatabasePath("vintagecam");
			path.getParentFile().mkdirs();
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null);
			db.execSQL("create table string_properties (name VARCHAR NOT NULL, value VARCHAR NOT NULL, selected INTEGER NOT NULL DEFAULT 0)");
			db.execSQL("create table two_int_properties (name VARCHAR NOT NULL, val_1 INTEGER NOT NULL, val_2 INTEGER NOT NULL, selected INTEGER NOT NULL DEFAULT 0)");
			db.execSQL("create table int_properties (name VARCHAR NOT NULL, val INTEGER NOT NULL, selected INTEGER NOT NULL DEFAULT 0)");
			db.execSQL("create table pics_taken (camera INTEGER, pics INTEGER NOT NULL DEFAULT 0)");
			// Version 2 gets rows for cameras 1 to 4 and version 3 for 1 to 5, so camera 5 must
			// count one shot whether or not its old row existed.
			for (int cam = 1; cam <= version + 2; cam++) {
				db.execSQL("insert into pics_taken (camera, pics) values (" + cam + ",0)");
			}
			// Stamping the old version makes opening Storage run its upgrade from it.
			db.setVersion(version);
			db.close();

			resetStorage();
			Storage s = Storage.getInstance(ctx);
			// Both shot files are imported; the tmp directory is not.
			assertEquals(2, s.getFilesFromDatabase(10).length);
			s.increasePicsTaken(5);
			assertEquals(1, s.getPicsTakenWith(5));

			// Reopening must not import again: still two rows.
			resetStorage();
			assertEquals(2, Storage.getInstance(ctx).getFilesFromDatabase(10).length);
		}
	}
}
