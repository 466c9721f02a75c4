/*
 * Checks the settings screen against Constants. Each toggle must flip exactly the stored value
 * Constants reads, and a reopened screen must draw on or off icons from what is stored. A flash
 * mode picked in the dialog must reach Camera.Parameters through CameraSettings. Storage is reset
 * first because the flash modes live in its database.
 */
package org.brivinia.android.tools.vintagecam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.widget.ImageView;
import android.widget.TextView;

import org.brivinia.android.tools.vintagecam.compability.CameraSettings;
import org.brivinia.android.tools.vintagecam.model.Constants;
import org.brivinia.android.tools.vintagecam.model.Storage;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
	/**
	 * The six toggle images, in the same order as the values read returns, so index i pairs a view
	 * with its setting.
	 */
	private static final int[] STATES = { R.id.settings_sound_state, R.id.settings_location_state, R.id.settings_default_res_state,
			R.id.settings_native_state, R.id.settings_resolution_state, R.id.settings_border_state };

	@Before
	public void setUp() {
		// Clears the cached Storage so the flash modes come from this test's database.
		ReflectionHelpers.setStaticField(Storage.class, "_instance", null);
	}

	private static boolean[] read(Activity a) {
		return new boolean[] { Constants.isSound(a), Constants.isStoreLocation(a), Constants.isFixToDefaultRes(a),
				Constants.isNativeAcceleration(a), Constants.getResolution(a), Constants.isDrawBorder(a) };
	}

	/**
	 * The drawable's source resource id tells the on icon from the off icon.
	 */
	private static int shown(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void tapSwitchesEachSettingThatConstantsReads() {
		SettingsActivity a = Robolectric.setupActivity(SettingsActivity.class);
		boolean[] before = read(a);
		for (int id : STATES) {
			a.findViewById(id).performClick();
		}
		boolean[] after = read(a);
		for (int i = 0; i < STATES.length; i++) {
			// Each tap inverts only its own setting; for example sound true before must read false
			// after.
			assertEquals(!before[i], after[i]);
		}
		// reopened, the screen shows what is stored
		SettingsActivity again = Robolectric.setupActivity(SettingsActivity.class);
		for (int i = 0; i < STATES.length; i++) {
			assertEquals(after[i] ? R.drawable.settings_on : R.drawable.settings_off, shown(again, STATES[i]));
		}
	}

	@Test
	public void flashModeChosenAmongStoredIsApplied() {
		// Registers one camera so Camera.open works and its parameters list flash modes.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		Camera c = Camera.open();
		Camera.Parameters p = c.getParameters(); // flash modes auto, on, off
		SettingsActivity a = Robolectric.setupActivity(SettingsActivity.class);
		// Stores the supported flash modes so the dialog can list them; item 1 is expected to be
		// "on".
		Constants.parseCameraParameters(a, p);

		a.findViewById(R.id.settings_flash_state_modify_button).performClick();
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("on", dialog.getItems()[1].toString());
		dialog.clickOnItem(1);
		assertEquals("on", ((TextView) a.findViewById(R.id.settings_flash_state)).getText().toString());

		// The stored selection is written into the same parameters object.
		CameraSettings.getCorrectCameraSettings(a).setSelectedFlashMode(p);
		assertEquals("on", p.getFlashMode());
	}
}
