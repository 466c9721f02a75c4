package org.brivinia.android.tools.vintagecam.model.effect;

import android.content.Context;
import android.graphics.Bitmap;

import org.brivinia.android.tools.vintagecam.model.Constants;

/**
 * Abstract class to adjust color levels of a bitmap. It builds a lookup table for each rgb chanel. Concrete class defines how the
 * application of the look up table can be done.
 */
public abstract class ColorLevels {


    /**
     * Apply color levels on given bitmap
     *
     * @param bitmap
     * @param HISTOGRAM_BLACK_TRESHOLD
     * @param HISTOGRAM_WHITE_TRESHOLD
     * @param ctx
     */
    public static void adjustColorLevels(Bitmap bitmap, int[] HISTOGRAM_BLACK_TRESHOLD, int[] HISTOGRAM_WHITE_TRESHOLD, Context ctx)
    {
        // The choice is made on every call, so native and Dalvik paths must give the same result
        // for the same thresholds.
        if(Constants.isNativeAcceleration(ctx))
            ColorLevelsNative.adjustColorLevels(bitmap, HISTOGRAM_BLACK_TRESHOLD, HISTOGRAM_WHITE_TRESHOLD);
        else
            ColorLevelsDalvik.adjustColorLevels(bitmap, HISTOGRAM_BLACK_TRESHOLD, HISTOGRAM_WHITE_TRESHOLD);
    }


    /**
     * Three-entry arrays indexed by the CHANEL constants. Subclasses must set both arrays before
     * getLookUpTable runs.
     */
    protected int HISTOGRAM_BLACK_TRESHOLD[];
    protected int HISTOGRAM_WHITE_TRESHOLD[];

    protected Bitmap b;

    /**
     * Applies the look up table on the progcessed bitmap
     */
    protected abstract void applyLevels();


    /**
     * Builds a lookup table for each chanel of the given bitmap
     *
     * @param chanel
     */
    protected int[] getLookUpTable(int chanel) {

        // Entries not written below stay 0, which is also the black clamp value.
        int[] table = new int[256];

        // apply white and black tresholds
        for (int i = 0; i < HISTOGRAM_BLACK_TRESHOLD[chanel]; i++) {
            table[i] = 0;
        }
        // The loop includes 255 - W, so W + 1 entries become 255. For example, W = 40 sets
        // 215..255.
        for (int i = 255; i >= 255 - HISTOGRAM_WHITE_TRESHOLD[chanel]; i--) {
            table[i] = 255;
        }

        // apply levels to colors between tresholds
        // how many different colors in the result
        int steps = 255 / (HISTOGRAM_BLACK_TRESHOLD[chanel] + HISTOGRAM_WHITE_TRESHOLD[chanel] - 2);

        // how many values are affected by the levels
        double all = 254d / steps;

        // how many overhead values in result
        double tooMany = all - (HISTOGRAM_BLACK_TRESHOLD[chanel] + HISTOGRAM_WHITE_TRESHOLD[chanel]);
        // Rounds tooMany up. With 40 and 40, all = 254 / 3 = 84.67 and tooMany = 4.67, so
        // tooManyInt = 5 and weSkip = 80 / 5 = 16.
        int tooManyInt = (int) tooMany;
        if (tooManyInt < tooMany)
            tooManyInt++;
        // This large value means no skipped color is kept back when tooManyInt is 0.
        int weSkip = 100000000;

        // keep a color every weSkip left out colors to get the right targeted number of colors in result
        if (tooManyInt != 0)
            weSkip = (HISTOGRAM_BLACK_TRESHOLD[chanel] + HISTOGRAM_WHITE_TRESHOLD[chanel]) / tooManyInt;

        int i = 0; // last color value that was a candidate for leaving out
        int emptyOnes = 0; // number of such candidates so far
        int j = 1; // new color value
        // generate new colors
        for (int z = HISTOGRAM_BLACK_TRESHOLD[chanel]; z < 255 - HISTOGRAM_WHITE_TRESHOLD[chanel];) {
            // Every weSkip-th drop is turned into a kept value. This spreads the extra output
            // colors evenly across the range.
            if (i + steps == j && emptyOnes != 0 && emptyOnes % weSkip == 0) {
                // keep this color anyway because we have an overhead
                i = j;
                table[z] = j;
                emptyOnes++;
            } else
            if (i + steps == j) {
                // leave this color out, the same lut entry gets the next one
                i = j;
                emptyOnes++;
                // Undoes the z++ below, so the same table slot takes the next j.
                z--;
            } else {
                // use the current color
                table[z] = j;
            }
            z++;
            j++;
        }

        return table;
    }

    /**
     * The four-entry array holds alpha, red, green, blue in that order. Callers must pass an array
     * of at least length 4.
     */
    protected void toARGB(int color, int[] rgb) {
        rgb[0] = (color >> 24) & 0xFF;
        rgb[1] = (color >> 16) & 0xFF;
        rgb[2] = (color >> 8) & 0xFF;
        rgb[3] = (color >> 0) & 0xFF;
    }

    protected int ARGBToInt(int[] rgb) {
        // The inverse of toARGB. Each entry must already be in 0..255, or its bits spill into the
        // neighbouring channel.
        return (rgb[0] << 24) | (rgb[1] << 16) | (rgb[2] << 8) | (rgb[3]);
    }

}
