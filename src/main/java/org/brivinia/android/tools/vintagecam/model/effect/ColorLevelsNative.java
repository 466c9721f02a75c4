/*
 * Runs the color-level adjustment through a per-row native call. The static entry point builds an
 * instance holding the bitmap and thresholds, and applyLevels gets a red, green and blue table
 * from ColorLevels.getLookUpTable. It passes these with the row width to NativeLevels.prepare,
 * then reads, processes and writes back the bitmap one row at a time.
 */
package org.brivinia.android.tools.vintagecam.model.effect;

import android.graphics.Bitmap;

import org.brivinia.android.tools.image.NativeLevels;

/**
 * Apply color levels on bitmap using native libs
 */
public class ColorLevelsNative extends ColorLevels {


    private ColorLevelsNative(Bitmap bitmap, int[] HISTOGRAM_BLACK_TRESHOLD, int[] HISTOGRAM_WHITE_TRESHOLD)
    {
        this.b = bitmap;
        this.HISTOGRAM_BLACK_TRESHOLD = HISTOGRAM_BLACK_TRESHOLD;
        this.HISTOGRAM_WHITE_TRESHOLD = HISTOGRAM_WHITE_TRESHOLD;
    }

    public static void adjustColorLevels(Bitmap bitmap, int[] HISTOGRAM_BLACK_TRESHOLD, int[] HISTOGRAM_WHITE_TRESHOLD)
    {
        new ColorLevelsNative(bitmap, HISTOGRAM_BLACK_TRESHOLD, HISTOGRAM_WHITE_TRESHOLD).applyLevels();
    }


    @Override
    protected void applyLevels() {

        // load color tresholds
        int mLookUpTableRed[] = getLookUpTable(Effect.CHANEL_RED);
        int mLookUpTableGreen[] = getLookUpTable(Effect.CHANEL_GREEN);
        int mLookUpTableBlue[] = getLookUpTable(Effect.CHANEL_BLUE);
        // A single row of pixels, reused for every row, so only width ints are held instead of the
        // whole bitmap.
        int[] localBuffer = new int[b.getWidth()];

        // Index of the last row; the loop runs from here down to row 0 inclusive.
        int bHeight = b.getHeight() - 1;
        int bWidth = b.getWidth();

        // load data to JNI
        NativeLevels nl = new NativeLevels();
        nl.prepare(bWidth, mLookUpTableRed, mLookUpTableGreen, mLookUpTableBlue);

        // loop on each line
        for (int c = bHeight; c >= 0; c -= 1) {
            // get a line
            b.getPixels(localBuffer, 0, bWidth, 0, c, bWidth, 1);

            // apply filter
            nl.applyLine(localBuffer);

            // recompose bitmap
            b.setPixels(localBuffer, 0, bWidth, 0, c, bWidth, 1);
        }
    }
}
