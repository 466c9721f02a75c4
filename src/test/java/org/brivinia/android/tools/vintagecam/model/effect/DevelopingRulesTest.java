/*
 * Tests the levels lookup tables and the centred crop used in developing, comparing the Java and
 * native paths pixel for pixel. Native graphics mode gives the bitmaps real pixel data. levels()
 * builds a ColorLevels whose applyLevels does nothing, so only table computation from the given
 * thresholds is exercised. noise() gives a repeatable random image from seed 7.
 */
package org.brivinia.android.tools.vintagecam.model.effect;

import static org.junit.Assert.*;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import org.brivinia.android.tools.vintagecam.model.Constants;
import org.brivinia.android.tools.vintagecam.model.Effects;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/** The levels tables and the centred crop the developing path rests on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DevelopingRulesTest {
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * applyLevels is stubbed, so the object only serves to compute tables from the thresholds
	 * assigned below.
	 */
	private static ColorLevels levels(final int[] black, final int[] white) {
		ColorLevels l = new ColorLevels() {
			@Override
			protected void applyLevels() {
			}
		};
		l.HISTOGRAM_BLACK_TRESHOLD = black;
		l.HISTOGRAM_WHITE_TRESHOLD = white;
		return l;
	}

	private static Bitmap noise(int w, int h) {
		Random r = new Random(7);
		int[] px = new int[w * h];
		// Opaque alpha over 24 random bits; the copy makes the bitmap mutable for in-place level
		// changes.
		for (int i = 0; i < px.length; i++) px[i] = 0xFF000000 | r.nextInt(0x1000000);
		return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
	}

	@Test
	public void levelTablesClipBothEndsAndStretchTheRestMonotonically() {
		// Black and white thresholds of 40 on red: 39 clips to 0, 40 maps to 1, 214 to 254 and 215
		// (255 - 40) to 255.
		int[] t = levels(new int[] {40, 40, 40}, new int[] {40, 40, 40}).getLookUpTable(Effect.CHANEL_RED);
		assertEquals(0, t[39]);
		assertEquals(1, t[40]);
		assertEquals(254, t[214]);
		assertEquals(255, t[215]);
		// For effect types 1 to 5 and all three channels, the ends stay at 0 and 255 and no entry
		// falls below the one before.
		for (int type = 1; type <= 5; type++) {
			Effect e = Effect.create(type);
			for (int ch = 0; ch < 3; ch++) {
				int[] lut = levels(e.getHistogramBlackTresholds(), e.getHistogramWhiteTresholds()).getLookUpTable(ch);
				assertEquals(0, lut[0]);
				assertEquals(255, lut[255]);
				for (int i = 1; i < 256; i++) assertTrue(type + "/" + ch + "/" + i, lut[i] >= lut[i - 1] && lut[i] <= 255);
			}
		}
	}

	@Test
	public void javaAndNativeLevelsMapEveryPixelThroughTheTables() {
		Effect e = Effect.create(Effect.ZOLAROID_CAMERA);
		Bitmap a = noise(37, 23), b = noise(37, 23);
		int[] src = new int[37 * 23], ja = new int[src.length], na = new int[src.length];
		a.getPixels(src, 0, 37, 0, 0, 37, 23);
		// Both calls change their bitmap in place, so the expected values come from src, read
		// beforehand.
		ColorLevelsDalvik.adjustColorLevels(a, e.getHistogramBlackTresholds(), e.getHistogramWhiteTresholds());
		ColorLevelsNative.adjustColorLevels(b, e.getHistogramBlackTresholds(), e.getHistogramWhiteTresholds());
		a.getPixels(ja, 0, 37, 0, 0, 37, 23);
		b.getPixels(na, 0, 37, 0, 0, 37, 23);
		ColorLevels l = levels(e.getHistogramBlackTresholds(), e.getHistogramWhiteTresholds());
		int[] r = l.getLookUpTable(0), g = l.getLookUpTable(1), bl = l.getLookUpTable(2);
		for (int i = 0; i < src.length; i++) {
			int c = src[i];
			// Each byte goes through its channel's table and alpha is forced opaque; the red byte
			// in bits 16 to 23 indexes r, for example.
			int want = 0xFF000000 | r[(c >> 16) & 0xFF] << 16 | g[(c >> 8) & 0xFF] << 8 | bl[c & 0xFF];
			assertEquals(Integer.toHexString(want), Integer.toHexString(ja[i]));
			assertEquals(Integer.toHexString(want), Integer.toHexString(na[i]));
		}
	}

	/** A shot decoded by BitmapFactory is immutable: the effect works on a copy that holds its pixels. */
	@Test
	public void effectIsAppliedToAnImmutableShot() {
		// Pass 0 gives the mutable shot, pass 1 an immutable copy; the two centre reds must agree
		// within 4.
		Bitmap[] out = new Bitmap[2];
		for (int pass = 0; pass < 2; pass++) {
			Bitmap shot = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
			shot.eraseColor(Color.rgb(128, 128, 128));
			Effect e = Effect.create(Effect.BAERBL_CAMERA);
			e.setColorState(Effect.COLOR_STATE_BLACK_WHITE);
			e.setDrawBorder(false);
			out[pass] = new Effects(app, e).applyEffect(pass == 0 ? shot : shot.copy(Bitmap.Config.ARGB_8888, false));
		}
		assertEquals(Color.red(out[0].getPixel(32, 32)), Color.red(out[1].getPixel(32, 32)), 4);
	}

	/** A lossless shot, decoded by both decoders: the crop is the centre of the source and identical byte for byte. */
	@Test
	public void centredCropIsTheSameThroughNativeCropperAndJava() throws Exception {
		// Static preview size the decoders scale their crop window against.
		JpgDecoder.actualPreviewWidth = 320;
		JpgDecoder.actualPreviewHeight = 240;
		// One landscape and one portrait size, both larger than the 320x240 preview.
		int[][] sizes = {{333, 253}, {253, 333}};
		for (int[] s : sizes) {
			Bitmap src = noise(s[0], s[1]);
			File f = new File(app.getCacheDir(), "shot.png");
			Bitmap[] out = new Bitmap[2];
			for (int pass = 0; pass < 2; pass++) {
				// Written anew for each pass so both decoders read the same lossless PNG.
				FileOutputStream o = new FileOutputStream(f);
				src.compress(Bitmap.CompressFormat.PNG, 100, o);
				o.close();
				Effect e = Effect.create(Effect.BAERBL_CAMERA);
				out[pass] = pass == 0 ? JpgDecoderDalvik.decodeJpg(f.getPath(), app, e) : JpgDecoderNative.decodeJpg(f.getPath(), app, e);
			}
			assertTrue(out[0].sameAs(out[1]));
			if (s[0] > s[1]) {
				// Baerbl keeps 160 of 320 x 160 of 240: 166x168 from x 83, y 42
				assertEquals(166, out[0].getWidth());
				assertEquals(168, out[0].getHeight());
				// Every 11th row and 7th column is sampled; the offsets centre the window:
				// (333-166)/2 = 83 and (253-168)/2 = 42, halves dropped.
				for (int y = 0; y < 168; y += 11)
					for (int x = 0; x < 166; x += 7)
						assertEquals(src.getPixel(83 + x, 42 + y), out[0].getPixel(x, y));
			} else {
				// the portrait crop, 168x166 from x 42, y 83, is turned a quarter to a whole 166x168
				assertEquals(166, out[0].getWidth());
				assertEquals(168, out[0].getHeight());
				// Source pixel (42+x, 83+y) lands in output column y, row 167-x, so the source's
				// first column becomes the output's bottom row.
				for (int y = 0; y < 166; y += 11)
					for (int x = 0; x < 168; x += 7)
						assertEquals(src.getPixel(42 + x, 83 + y), out[0].getPixel(y, 167 - x));
			}
		}
	}
}
