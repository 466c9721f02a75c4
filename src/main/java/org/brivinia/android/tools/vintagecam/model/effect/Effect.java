/*
 * Base for the camera looks. A factory maps a type constant to its subclass, and protected fields
 * hold the tone settings that each subclass constructor fills in. Abstract methods make each
 * subclass supply level thresholds, overlay and border resources and their sizes. A static helper
 * picks a preview rectangle per camera type from the subclasses' public arrays, and all instances
 * share one Random seeded with the current time. The static flag IS_SMALL_SCREEN_LAYOUT changes
 * that helper's result for every caller, so it has to be set before rectangles are requested.
 */
package org.brivinia.android.tools.vintagecam.model.effect;

import java.util.Random;

/**
 * Base class to define an effect, holds an effects specific configuration and can create various effects according to the desired
 * type.
 */
public abstract class Effect {

    /**
     * Positions in the per-channel threshold arrays. ColorLevels.getLookUpTable reads the black
     * and white thresholds at these indices, so each threshold array needs at least three entries.
     */
    public static final int CHANEL_RED = 0;
    public static final int CHANEL_GREEN = 1;
    public static final int CHANEL_BLUE = 2;

    public static final int COLOR_STATE_BLACK_WHITE = 1;
    public static final int COLOR_STATE_COLOR = 2;
    /**
     * Camera type numbers, accepted by create and getPreviewRectForScale and returned by the
     * subclasses' getType. Any other number makes both static methods return null.
     */
    public static final int BAERBL_CAMERA = 1;
    public static final int WOSTOK_CAMERA = 2;
	public static final int ZOLAROID_CAMERA = 3;
	public static final int PINHOLE_CAMERA = 4;
	public static final int FUDGE_CAMERA = 5;
    public static boolean IS_SMALL_SCREEN_LAYOUT = false;

    protected static final Random random = new Random(System.currentTimeMillis());

    protected Effect() {}

    /**
     * Used to create specific instances of the effect
     * 
     * @param effectType
     */
    public static Effect create(int effectType) {
        // Stays null when effectType matches no case, so callers get null rather than an
        // exception.
        Effect eff = null;
        switch (effectType) {
            case Effect.BAERBL_CAMERA:
                eff = new BaerblEffect();
                break;
            case Effect.WOSTOK_CAMERA:
                eff = new WostokEffect();
                break;
            case Effect.ZOLAROID_CAMERA:
				eff = new ZolaroidEffect();
				break;
			case Effect.PINHOLE_CAMERA:
				eff = new PinholeEffect();
				break;
			case Effect.FUDGE_CAMERA:
				eff = new FudgeEffect();
				break;
		}
        return eff;
    }

    /**
     * A new effect starts in color unless a subclass or setColorState changes it.
     */
    protected int colorState = Effect.COLOR_STATE_COLOR;

    protected String camName;

    /**
     * Each has-flag tells whether the matching value was set. The BaerblEffect and FudgeEffect
     * constructors set flag and value together, and neither touches lightness, which keeps its
     * default of 0.
     */
    protected boolean hasContrast = false;
    protected boolean hasBrightness = false;
    protected boolean hasLightness = false;
    protected boolean hasSaturation = false;
    protected float contrast;
    protected float brightness;
    protected float lightness;
    protected float saturation;
    protected boolean rotateFrameRandomly = false;
    protected boolean rotateVignettingRandomly = false;
    protected int aboutImageRessource;
	/**
	 * Stays 1.0 unless a subclass assigns it, since this class has no setter for it.
	 */
	protected float overlayRatio = 1.0f;
	protected boolean drawBorder = true;

	/**
	 * For the small layout, the fixed small rectangle is returned and scale is ignored. With a
	 * scale of exactly 1, the normal array itself is returned, so a caller changing it affects
	 * later calls. Any other scale yields a new array with each value multiplied and truncated;
	 * for example, 0.75 on the Fudge rectangle 62, 159, 160, 160 gives 46, 119, 120, 120. An
	 * unknown effect returns null.
	 */
	public static int[] getPreviewRectForScale(float scale, int effect) {

		int[] res = null;
		
		if(effect == BAERBL_CAMERA) {
			if(IS_SMALL_SCREEN_LAYOUT) {
				// override scale for small layout
				res = BaerblEffect.PREVIEW_RECT_SMALL;
			} else if(scale != 1) {
				res = new int[4];
				res[0] = (int)(BaerblEffect.PREVIEW_RECT_NORMAL[0] * scale);
				res[1] = (int)(BaerblEffect.PREVIEW_RECT_NORMAL[1] * scale);
				res[2] = (int)(BaerblEffect.PREVIEW_RECT_NORMAL[2] * scale);
				res[3] = (int)(BaerblEffect.PREVIEW_RECT_NORMAL[3] * scale);
			} else
				res = BaerblEffect.PREVIEW_RECT_NORMAL;
		}
		
		else if(effect == FUDGE_CAMERA) {
			if(IS_SMALL_SCREEN_LAYOUT) {
				// override scale for small layout
				res = FudgeEffect.PREVIEW_RECT_SMALL;
			} else if(scale != 1) {
				res = new int[4];
				res[0] = (int)(FudgeEffect.PREVIEW_RECT_NORMAL[0] * scale);
				res[1] = (int)(FudgeEffect.PREVIEW_RECT_NORMAL[1] * scale);
				res[2] = (int)(FudgeEffect.PREVIEW_RECT_NORMAL[2] * scale);
				res[3] = (int)(FudgeEffect.PREVIEW_RECT_NORMAL[3] * scale);
			} else
				res = FudgeEffect.PREVIEW_RECT_NORMAL;
		}
		
		else if(effect == PINHOLE_CAMERA) {
			if(IS_SMALL_SCREEN_LAYOUT) {
				// override scale for small layout
				res = PinholeEffect.PREVIEW_RECT_SMALL;
			} else if(scale != 1) {
				res = new int[4];
				res[0] = (int)(PinholeEffect.PREVIEW_RECT_NORMAL[0] * scale);
				res[1] = (int)(PinholeEffect.PREVIEW_RECT_NORMAL[1] * scale);
				res[2] = (int)(PinholeEffect.PREVIEW_RECT_NORMAL[2] * scale);
				res[3] = (int)(PinholeEffect.PREVIEW_RECT_NORMAL[3] * scale);
			} else
				res = PinholeEffect.PREVIEW_RECT_NORMAL;
		}
		
		  else if(effect == WOSTOK_CAMERA) {
          if(IS_SMALL_SCREEN_LAYOUT) {
              // override scale for small layout
              res = WostokEffect.PREVIEW_RECT_SMALL;
          } else if(scale != 1) {
              res = new int[4];
              res[0] = (int)(WostokEffect.PREVIEW_RECT_NORMAL[0] * scale);
              res[1] = (int)(WostokEffect.PREVIEW_RECT_NORMAL[1] * scale);
              res[2] = (int)(WostokEffect.PREVIEW_RECT_NORMAL[2] * scale);
              res[3] = (int)(WostokEffect.PREVIEW_RECT_NORMAL[3] * scale);
          } else
              res = WostokEffect.PREVIEW_RECT_NORMAL;
		  }
		  
		else if(effect == ZOLAROID_CAMERA) {
			if(IS_SMALL_SCREEN_LAYOUT) {
				// override scale for small layout
				res = ZolaroidEffect.PREVIEW_RECT_SMALL;
			} else if(scale != 1) {
				res = new int[4];
				res[0] = (int)(ZolaroidEffect.PREVIEW_RECT_NORMAL[0] * scale);
				res[1] = (int)(ZolaroidEffect.PREVIEW_RECT_NORMAL[1] * scale);
				res[2] = (int)(ZolaroidEffect.PREVIEW_RECT_NORMAL[2] * scale);
				res[3] = (int)(ZolaroidEffect.PREVIEW_RECT_NORMAL[3] * scale);
			} else
				res = ZolaroidEffect.PREVIEW_RECT_NORMAL;
		}
		
		return res;
		
	}

    public String getName() {
        return camName;
    }

	public void setDrawBorder(boolean yesNo) {
		this.drawBorder = yesNo;
	}

	public boolean getDrawBorder() {
		return drawBorder;
	}

	public abstract int getType();

    public abstract int[] getHistogramBlackTresholds();

    public abstract int[] getHistogramWhiteTresholds();

    /**
     * Subclasses return one resource from their overlay set, picked with the shared random.
     */
    public abstract int getRandomOverlayRessource();

    public abstract int[] getOverlayRessources();

    public abstract int getBorderRessource();


    public abstract int[] getBorderRessourceSize();

    public abstract int[] getOverlayRessourceSize();

    public int getAboutRessource() {
        return aboutImageRessource;
    }

    public void setColorState(int state) {
        this.colorState = state;
    }

    public int getColorState() {
        return colorState;
    }

    public boolean isRotateFrameRandomly() {
        return rotateFrameRandomly;
    }

    public void setRotateFrameRandomly(boolean rotateFrameRandomly) {
        this.rotateFrameRandomly = rotateFrameRandomly;
    }

    public float getContrast() {
        return contrast;
    }

    public float getBrightness() {
        return brightness;
    }

    public float getLightness() {
        return lightness;
    }

    public boolean isHasContrast() {
        return hasContrast;
    }

    public boolean isHasBrightness() {
        return hasBrightness;
    }

    public boolean isHasLightness() {
        return hasLightness;
    }

    public float getSaturation() {
        return saturation;
    }

    public boolean isHasSaturation() {
        return hasSaturation;
    }

    public float getOverlayRatio() {
		return overlayRatio;
	}

	public boolean isRotateVignettingRandomly() {
        return rotateVignettingRandomly;
    }

    public void setRotateVignettingRandomly(boolean rotateVignettingRandomly) {
        this.rotateVignettingRandomly = rotateVignettingRandomly;
    }

}
