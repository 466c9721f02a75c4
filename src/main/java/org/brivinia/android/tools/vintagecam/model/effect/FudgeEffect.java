/*
 * Sets up the FudgeCan look: random frame and vignetting rotation and a contrast of 0.2, with
 * brightness and saturation left off. Its per-channel thresholds differ between red, green and
 * blue. It keeps two sets of eight overlay resources, its own and the wostok ones, and
 * Effect.create builds it for FUDGE_CAMERA.
 */
package org.brivinia.android.tools.vintagecam.model.effect;

import org.brivinia.android.tools.vintagecam.R;

public class FudgeEffect extends Effect {

    private static final int OVERLAY_RESSOURCE_BORDER = R.raw.browny_treatment_border;
    /**
     * Paired by channel: red 45/45, green 3/25, blue 25/3. In ColorLevels.getLookUpTable this
     * gives steps of 255 / 88 = 2 for red and 255 / 26 = 9 for green and blue.
     */
    private static final int[] HISTOGRAM_BLACK_TRESHOLD = {45, 3, 25};
    private static final int[] HISTOGRAM_WHITE_TRESHOLD = {45, 25, 3};
    private static final int[] OVERLAY_RESSOURCES_COLOR_0 = {R.raw.browny_treatment_1_color_0, R.raw.browny_treatment_1_color_1,
            R.raw.browny_treatment_1_color_2, R.raw.browny_treatment_1_color_3, R.raw.browny_treatment_1_color_4, R.raw.browny_treatment_1_color_5,
            R.raw.browny_treatment_1_color_6, R.raw.browny_treatment_1_color_7};
    private static final int[] OVERLAY_RESSOURCES_COLOR_1 = {R.raw.wostok_treatment_1_color_0, R.raw.wostok_treatment_1_color_1,
            R.raw.wostok_treatment_1_color_2, R.raw.wostok_treatment_1_color_3, R.raw.wostok_treatment_1_color_4, R.raw.wostok_treatment_1_color_5,
            R.raw.wostok_treatment_1_color_6, R.raw.wostok_treatment_1_color_7};
    private static final int[] BORDER_RESSOURCE_SIZE = {512, 512};
    private static final int[] OVERLAY_RESSOURCE_SIZE = {1280, 1280};

    public static final int[] PREVIEW_RECT_SMALL = {52, 104, 111, 111};
    public static final int[] PREVIEW_RECT_NORMAL = {62, 159, 160, 160};

    public FudgeEffect() {
        super();
        rotateFrameRandomly = true;
        rotateVignettingRandomly = true;
        contrast = 0.2f;
        hasContrast = true;
        aboutImageRessource = R.drawable.fudge_about_image;
        camName = "The FudgeCan";
    }

    @Override
    public int getType() {
        return Effect.FUDGE_CAMERA;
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
        // Draws only from its own set, never from the wostok set, whatever getOverlayRessources
        // returned before.
        return OVERLAY_RESSOURCES_COLOR_0[random.nextInt(OVERLAY_RESSOURCES_COLOR_0.length)];
    }

    public static int getCameraFrontRessource() {
        return R.drawable.fudge_front;
    }

    public static int getLabelResId() {
        return R.drawable.fudge_front_label;
    }

    @Override
    public int[] getOverlayRessources() {
        // A fresh coin toss on each call, so two calls can return different sets.
        boolean other = random.nextBoolean();
        return other ?OVERLAY_RESSOURCES_COLOR_1 :OVERLAY_RESSOURCES_COLOR_0;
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
