/*
 * Supplies the settings of the Wostok effect. The constructor sets contrast and brightness with
 * their flags and turns on random rotation of both vignetting and frame. The overrides return
 * thresholds, a single border id, the overlay resource sets and their sizes. Of the two overlay
 * sets of eight ids, getOverlayRessources picks one per call, while getRandomOverlayRessource
 * draws a single id from the first set only.
 */
package org.brivinia.android.tools.vintagecam.model.effect;

import org.brivinia.android.tools.vintagecam.R;

/**
 * Holds all data about the wostok treatment
 * 
 *
 */
public class WostokEffect extends Effect {

	private static final int OVERLAY_RESSOURCE_BORDER = R.raw.wostok_treatment_border;
	/**
	 * Static arrays returned as they are; writing into a returned array changes it for every
	 * instance.
	 */
	private static final int[] HISTOGRAM_BLACK_TRESHOLD = {3, 40, 20};
	private static final int[] HISTOGRAM_WHITE_TRESHOLD = {30, 30, 3};
	/**
	 * First overlay set, made of the browny resources; it is the only set
	 * getRandomOverlayRessource draws from.
	 */
	private static final int[] OVERLAY_RESSOURCES_COLOR_0 = {R.raw.browny_treatment_1_color_0,
			R.raw.browny_treatment_1_color_1,
			R.raw.browny_treatment_1_color_2,
			R.raw.browny_treatment_1_color_3,
			R.raw.browny_treatment_1_color_4,
			R.raw.browny_treatment_1_color_5,
			R.raw.browny_treatment_1_color_6,
			R.raw.browny_treatment_1_color_7};
	private static final int[] OVERLAY_RESSOURCES_COLOR_1 = {R.raw.wostok_treatment_1_color_0,R.raw.wostok_treatment_1_color_1,R.raw.wostok_treatment_1_color_2,R.raw.wostok_treatment_1_color_3,
		R.raw.wostok_treatment_1_color_4,R.raw.wostok_treatment_1_color_5,R.raw.wostok_treatment_1_color_6,R.raw.wostok_treatment_1_color_7};
	private static final int[] BORDER_RESSOURCE_SIZE = {512, 512};
	/**
	 * The overlay size, 1280 in both values, is larger than the 512 border size.
	 */
	private static final int[] OVERLAY_RESSOURCE_SIZE = {1280, 1280};
	
	public static final int[] PREVIEW_RECT_SMALL = {35,127,111,111};
	public static final int[] PREVIEW_RECT_NORMAL = {38,192,160,160};
	
	public WostokEffect() {
		super();
		this.rotateVignettingRandomly = true;
		this.rotateFrameRandomly = true;
		this.contrast = 0.12f;
		this.hasContrast = true;
		this.brightness = 0.13f;
		this.hasBrightness = true;
		this.aboutImageRessource = R.drawable.wostok_about_image;
		this.camName = "The Little Orange Box";
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getType() {
		return Effect.WOSTOK_CAMERA;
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
		return OVERLAY_RESSOURCE_BORDER;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int[] getOverlayRessources() {
		
		// A fresh coin toss on every call: true returns the wostok set, false the browny set, so
		// two calls can return different arrays.
		boolean type = random.nextBoolean();
		return ((type) ? OVERLAY_RESSOURCES_COLOR_1 : OVERLAY_RESSOURCES_COLOR_0);		
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getRandomOverlayRessource() {
		// nextInt(8) yields an index from 0 to 7, so any of the eight browny ids can come back;
		// none of the wostok ids are returned here.
		return OVERLAY_RESSOURCES_COLOR_0[random.nextInt(OVERLAY_RESSOURCES_COLOR_0.length)];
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
	 * Static, so these images can be looked up without creating the effect.
	 */
	public static int getCameraFrontRessource() {
		return R.drawable.wostok_front;
	}

	public static int getLabelResId() {
		return R.drawable.wostok_front_label;
	}
	
}
