/*
 * Holds the fixed settings of one camera look. The constructor turns on random frame and
 * vignetting rotation and sets contrast, brightness and saturation. The overrides return
 * per-channel level thresholds, eight color overlay resources, one border resource and their
 * sizes. Effect.create builds it for BAERBL_CAMERA, and Effect.getPreviewRectForScale reads its
 * public preview rectangles.
 */
package org.brivinia.android.tools.vintagecam.model.effect;

import org.brivinia.android.tools.vintagecam.R;

public class BaerblEffect extends Effect {

    private static final int OVERLAY_RESSOURCE_BORDER = R.raw.baerbl_treatment_border;
    /**
     * One value per channel, indexed by Effect.CHANEL_RED, CHANEL_GREEN and CHANEL_BLUE. When
     * passed to ColorLevels.getLookUpTable, a pair of 40 and 40 sends inputs 0 to 39 to 0 and
     * inputs 215 to 255 to 255, and gives steps = 255 / 78 = 3.
     */
    private static final int[] HISTOGRAM_BLACK_TRESHOLD = {40, 40, 40};
    private static final int[] HISTOGRAM_WHITE_TRESHOLD = {40, 40, 40};
    private static final int[] OVERLAY_RESSOURCES_COLOR = {R.raw.baerbl_treatment_1_color_0, R.raw.baerbl_treatment_1_color_1,
            R.raw.baerbl_treatment_1_color_2, R.raw.baerbl_treatment_1_color_3, R.raw.baerbl_treatment_1_color_4, R.raw.baerbl_treatment_1_color_5,
            R.raw.baerbl_treatment_1_color_6, R.raw.baerbl_treatment_1_color_7};
    private static final int[] BORDER_RESSOURCE_SIZE = {512, 512};
    private static final int[] OVERLAY_RESSOURCE_SIZE = {1280, 1280};

    public static final int[] PREVIEW_RECT_SMALL = {35, 105, 111, 111};
    /**
     * With a non-small layout and a scale of 1.5, getPreviewRectForScale turns these into 57, 240,
     * 240, 240 by multiplying each value and truncating.
     */
    public static final int[] PREVIEW_RECT_NORMAL = {38, 160, 160, 160};

    public BaerblEffect() {
        super();
        rotateFrameRandomly = true;
        rotateVignettingRandomly = true;
        contrast = 0.12f;
        hasContrast = true;
        brightness = 0.13f;
        hasBrightness = true;
        saturation = 0.25f;
        hasSaturation = true;
        aboutImageRessource = R.drawable.baerbl_about_image;
        camName = "The Baerbl";
    }

    @Override
    public int getType() {
        return Effect.BAERBL_CAMERA;
    }

    @Override
    public int[] getHistogramBlackTresholds() {
        return HISTOGRAM_BLACK_TRESHOLD;
    }

    @Override
    public int[] getHistogramWhiteTresholds() {
        return HISTOGRAM_WHITE_TRESHOLD;
    }

    @Override
    public int getRandomOverlayRessource() {
        // nextInt picks an index from 0 to 7 using the Random shared by all effects, so each of
        // the eight overlays is equally likely.
        return OVERLAY_RESSOURCES_COLOR[random.nextInt(OVERLAY_RESSOURCES_COLOR.length)];
    }

    public static int getCameraFrontRessource() {
        return R.drawable.baerbl_front;
    }

    public static int getLabelResId() {
        return R.drawable.baerbl_front_label;
    }

    @Override
    public int[] getOverlayRessources() {
        return OVERLAY_RESSOURCES_COLOR;
    }

    @Override
    public int getBorderRessource() {
        return OVERLAY_RESSOURCE_BORDER;
    }

    @Override
    public int[] getBorderRessourceSize() {
        return BORDER_RESSOURCE_SIZE;
    }

    @Override
    public int[] getOverlayRessourceSize() {
        return OVERLAY_RESSOURCE_SIZE;
    }

}
