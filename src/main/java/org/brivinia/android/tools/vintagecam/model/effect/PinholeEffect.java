/*
 * Supplies the fixed settings of the Pinhole effect. The constructor sets contrast, brightness and
 * saturation together with their enabling flags, random vignetting rotation, the about image and
 * the display name. The overrides hand out histogram thresholds, overlay and border resource ids
 * and their sizes. Choosing the border is the only random step in this class.
 */
package org.brivinia.android.tools.vintagecam.model.effect;

import org.brivinia.android.tools.vintagecam.R;

/**
 * Holds all data about the Pinhole filter
 * 
 *
 */
public class PinholeEffect extends Effect {
	
	/**
	 * Three values per array, returned as the same static instance on every call, so a caller that
	 * writes into one changes it for every instance.
	 */
	private static final int[] HISTOGRAM_BLACK_TRESHOLD = {40, 15, 25};
	private static final int[] HISTOGRAM_WHITE_TRESHOLD = {20, 15, 40};
	/**
	 * Eight overlay resource ids; getOverlayRessources returns this array unchanged.
	 */
	private static final int[] OVERLAY_RESSOURCES_COLOR_0 = {R.raw.pinhole_treatment_1_color_0,R.raw.pinhole_treatment_1_color_1,R.raw.pinhole_treatment_1_color_2,R.raw.pinhole_treatment_1_color_3,
			R.raw.pinhole_treatment_1_color_4,R.raw.pinhole_treatment_1_color_5,R.raw.pinhole_treatment_1_color_6,R.raw.pinhole_treatment_1_color_7};
	private static final int[] OVERLAY_RESSOURCE_BORDER = {R.raw.pinhole_treatment_border, R.raw.pinhole_treatment_border_1};
	private static final int[] BORDER_RESSOURCE_SIZE = {512, 512};
	private static final int[] OVERLAY_RESSOURCE_SIZE = {512, 512};
	
	/**
	 * Four ints per preview rectangle, for the small and normal layouts; public so other classes
	 * can read them without an instance.
	 */
	public static final int[] PREVIEW_RECT_SMALL = {65,106,111,111};
	public static final int[] PREVIEW_RECT_NORMAL = {80,160,160,160};
	
	public PinholeEffect() {
		super();
		this.rotateVignettingRandomly = true;
		this.contrast = 0.5f;
		this.hasContrast = true;
		this.brightness = -0.067f;
		this.hasBrightness = true;
		this.saturation = 0.4f;
		this.hasSaturation = true;
		this.aboutImageRessource = R.drawable.pinhole_about_image;
		this.camName = "The Pinhole";
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getType() {
		return Effect.PINHOLE_CAMERA;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int[] getHistogramBlackTresholds() {
		return HISTOGRAM_BLACK_TRESHOLD;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int[] getHistogramWhiteTresholds() {
		return HISTOGRAM_WHITE_TRESHOLD;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getBorderRessource() {
		// Uses the random field inherited from Effect, so successive calls can return different
		// borders. A caller that needs the same border twice must keep the returned id. Both
		// borders share the one 512 by 512 size entry.
		boolean type = random.nextBoolean();
		return ((type) ? OVERLAY_RESSOURCE_BORDER[1] : OVERLAY_RESSOURCE_BORDER[0]); 
	}

	/**
	 * {@inheritDoc}
	 */	
	@Override
	public int[] getOverlayRessources() {
		return (OVERLAY_RESSOURCES_COLOR_0);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getRandomOverlayRessource() {
		
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int[] getBorderRessourceSize() {
		return BORDER_RESSOURCE_SIZE;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int[] getOverlayRessourceSize() {
		return OVERLAY_RESSOURCE_SIZE;	
	}

	/**
	 * Static, so the front and label images can be looked up before any PinholeEffect exists.
	 */
	public static int getCameraFrontRessource() {
		return R.drawable.pinhole_front;
	}

	public static int getLabelResId() {
		return R.drawable.pinhole_front_label;
	}
}
