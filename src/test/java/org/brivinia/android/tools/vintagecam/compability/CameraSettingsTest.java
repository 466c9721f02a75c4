/*
 * Checks how CameraSettings writes stored choices into Camera.Parameters and clamps zoom. setUp
 * resets Storage, registers a camera and takes its parameters. The flash test stores modes from
 * those parameters, marks one as selected and then shrinks the supported list under it.
 */
package org.brivinia.android.tools.vintagecam.compability;

import static org.junit.Assert.*;

import android.content.Context;
import android.hardware.Camera;

import java.lang.reflect.Field;
import java.util.Vector;

import org.brivinia.android.tools.vintagecam.model.Constants;
import org.brivinia.android.tools.vintagecam.model.Storage;
import org.brivinia.android.tools.vintagecam.model.StringProperty;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class CameraSettingsTest {
	private Context ctx;
	private Camera.Parameters p;
	private CameraSettings cs;

	@Before
	public void setUp() throws Exception {
		// Clears the cached Storage through reflection so each test parses into its own database.
		Field f = Storage.class.getDeclaredField("_instance");
		f.setAccessible(true);
		f.set(null, null);
		ctx = RuntimeEnvironment.getApplication();
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		p = Camera.open().getParameters();
		cs = CameraSettings.getCorrectCameraSettings(ctx);
	}

	@Test
	public void selectedFlashModeAppliedOnlyWhenSupported() {
		// Only off and on are supported; after parsing, every stored row is removed and added back
		// with selected true only for on.
		p.set("flash-mode-values", "off,on");
		p.setFlashMode("off");
		Constants.parseCameraParameters(ctx, p);
		Storage s = Storage.getInstance(ctx);
		Vector<StringProperty> modes = s.getStringProperties(Constants.PROP_FLASH_MODE, false);
		s.removeAllStringProperties(Constants.PROP_FLASH_MODE);
		for (StringProperty m : modes) {
			m.selected = m.value.equals("on");
			s.addStringProperty(m);
		}

		cs.setSelectedFlashMode(p);
		assertEquals("on", p.getFlashMode());

		// On is now unsupported, so the stored choice must not be applied and the mode stays off;
		// focus and ISO, with nothing stored, leave iso unset.
		p.set("flash-mode-values", "off");
		p.setFlashMode("off");
		cs.setSelectedFlashMode(p);
		cs.setSelectedFocusMode(p);
		cs.setSelectedIsoMode(p);
		assertEquals("off", p.getFlashMode());
		assertNull(p.get("iso"));
	}

	@Test
	public void zoomIsClampedAndIgnoredWhenUnsupported() {
		p.set("zoom-supported", "true");
		p.set("max-zoom", "3");
		// 5 is above max-zoom 3 and becomes 3; -1 becomes 0.
		cs.setZoom(p, 5);
		assertEquals(3, cs.getZoom(p));
		cs.setZoom(p, -1);
		assertEquals(0, cs.getZoom(p));

		// With zoom unsupported the request for 2 is not applied, so zoom stays at the 0 left by
		// the previous step.
		p.set("zoom-supported", "false");
		cs.setZoom(p, 2);
		assertEquals(0, cs.getZoom(p));
	}
}
