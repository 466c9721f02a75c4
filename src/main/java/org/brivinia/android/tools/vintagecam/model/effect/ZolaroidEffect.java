/*
 * Supplies the settings of the Zolaroid effect. The constructor sets contrast and brightness with
 * their flags and an overlay ratio above 1. The overrides return fixed thresholds, one border id,
 * one set of eight overlay ids and their sizes. Its border and overlay sizes are not square,
 * unlike those of the other effects shown.
 */
package org.brivinia.android.tools.vintagecam.model.effect;

import org.brivinia.android.tools.vintagecam.R;

/**
 * Holds all data about the Zolaroid filter
 * 
 *
 */
public class ZolaroidEffect extends Effect {
	
	private static final int OVERLAY_RESSOURCE_BORDER = R.raw.zolaroid_treatment_border;
	private static final int[] HISTOGRAM_BLACK_TRESHOLD = {45, 30, 20};
	private static final int[] HISTOGRAM_WHITE_TRESHOLD = {3, 35, 55};
	private static final int[] OVERLAY_RESSOURCES_COLOR = {R.raw.zolaroid_treatment_1_color_0,R.raw.zolaroid_treatment_1_color_1,R.raw.zolaroid_treatment_1_color_2,R.raw.zolaroid_treatment_1_color_3,
		R.raw.zolaroid_treatment_1_color_4,R.raw.zolaroid_treatment_1_color_5,R.raw.zolaroid_treatment_1_color_6,R.raw.zolaroid_treatment_1_color_7};
	/**
	 * The border is 512 and 591, the overlay 1108 and 1280, so the two entries differ and callers
	 * depend on their order.
	 */
	private static final int[] BORDER_RESSOURCE_SIZE = {512, 591};
	private static final int[] OVERLAY_RESSOURCE_SIZE = {1108, 1280};
	
	public static final int[] PREVIEW_RECT_SMALL = {29,105,111,111};
	public static final int[] PREVIEW_RECT_NORMAL = {28,160,160,160};
	
	public ZolaroidEffect() {
		super();
		this.contrast = 0.12f;
		this.hasContrast = true;
		this.brightness = 0.13f;
		this.hasBrightness = true;
		// JpgDecoderNative adds rows below the crop when this ratio exceeds 1. A crop 1000 pixels
		// high gets (int)(1000 * 1.16) - 1000 = 160 extra rows, making the bitmap 1160 high.
		this.overlayRatio = 1.16f;
		this.aboutImageRessource = R.drawable.zolaroid_about_image;
		this.camName = "Xolaroid 2000";
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getType() {
		return Effect.ZOLAROID_CAMERA;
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
		return OVERLAY_RESSOURCES_COLOR;	
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getRandomOverlayRessource() {
		// nextInt(8) gives an index from 0 to 7, covering every id in the same array that
		// getOverlayRessources returns.
		return OVERLAY_RESSOURCES_COLOR[random.nextInt(OVERLAY_RESSOURCES_COLOR.length)];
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
		return R.drawable.zolaroid_front;
	}

	public static int getLabelResId() {
		return R.drawable.zolaroid_front_label;
	}
	 

}
