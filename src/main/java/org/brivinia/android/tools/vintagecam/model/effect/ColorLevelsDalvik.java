/*
 * Applies colour levels to a bitmap in place. The static adjustColorLevels wraps the bitmap and
 * the two threshold arrays in an instance and calls applyLevels. applyLevels takes one lookup
 * table per colour channel from the base class and rewrites each pixel's red, green and blue
 * through them, one row at a time.
 */
package org.brivinia.android.tools.vintagecam.model.effect;

import android.graphics.Bitmap;

/**
 * Apply color levels on bitmap in Java, pixel by pixel through the look up tables
 */
public class ColorLevelsDalvik extends ColorLevels {


    private ColorLevelsDalvik(Bitmap bitmap, int[] HISTOGRAM_BLACK_TRESHOLD, int[] HISTOGRAM_WHITE_TRESHOLD)
    {
        this.b = bitmap;
        this.HISTOGRAM_BLACK_TRESHOLD = HISTOGRAM_BLACK_TRESHOLD;
        this.HISTOGRAM_WHITE_TRESHOLD = HISTOGRAM_WHITE_TRESHOLD;
    }

    public static void adjustColorLevels(Bitmap bitmap, int[] HISTOGRAM_BLACK_TRESHOLD, int[] HISTOGRAM_WHITE_TRESHOLD)
    {
        new ColorLevelsDalvik(bitmap, HISTOGRAM_BLACK_TRESHOLD, HISTOGRAM_WHITE_TRESHOLD).applyLevels();
    }


    @Override
    protected void applyLevels() {

        int mLookUpTableRed[] = getLookUpTable(Effect.CHANEL_RED);
        int mLookUpTableGreen[] = getLookUpTable(Effect.CHANEL_GREEN);
        int mLookUpTableBlue[] = getLookUpTable(Effect.CHANEL_BLUE);
        int[] localBuffer = new int[b.getWidth()];
        int[] argb = new int[4];

        int bWidth = b.getWidth();

        // loop on each line
        for (int c = b.getHeight() - 1; c >= 0; c -= 1) {
            // Only one row is held at a time, so the buffer is one width long; rows run from
            // height - 1 up to 0.
            b.getPixels(localBuffer, 0, bWidth, 0, c, bWidth, 1);

            for (int x = 0; x < bWidth; x++) {
                toARGB(localBuffer[x], argb);
                // Element 0 of argb is written back as read, while elements 1 to 3 are replaced by
                // table entries, so each table must cover every value toARGB yields.
                argb[1] = mLookUpTableRed[argb[1]];
                argb[2] = mLookUpTableGreen[argb[2]];
                argb[3] = mLookUpTableBlue[argb[3]];
                localBuffer[x] = ARGBToInt(argb);
            }

            b.setPixels(localBuffer, 0, bWidth, 0, c, bWidth, 1);
        }
    }
}
