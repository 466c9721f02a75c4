package org.brivinia.android.tools.vintagecam.compability;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

/**
 * Screen density helpers; keeps the effect images at their own pixel size whatever the screen
 * density is.
 */
public class BitmapDensity {
	private Context ctx;
	
	private BitmapDensity(Context ctx){
		this.ctx = ctx;
	}
	
	/**
	 * Each call returns a new instance that holds the given context.
	 */
	public static BitmapDensity getCorrectBitmapDensity(Context ctx){
		return new BitmapDensity(ctx);
	}
	
	/**
	 * The display density, 1 on a medium density (160 dpi) screen, 1.5 on high density.
	 */
	public float getDensityScale(){
		return ctx.getResources().getDisplayMetrics().density;
	}
	
	public boolean isSmallScreen(){
		// The mask keeps only the size bits of screenLayout, so the other layout bits do not
		// affect the result.
		return (ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				== Configuration.SCREENLAYOUT_SIZE_SMALL;
	}
	
	/**
	 * Bitmaps are drawn onto this canvas at their pixel size, never scaled by density.
	 */
	public void applyDensity(Canvas canvas){
		canvas.setDensity(Bitmap.DENSITY_NONE);
	}
	
	/**
	 * Resources decoded with these options keep the pixel size of their file.
	 */
	public void applyDensity(BitmapFactory.Options options){
		options.inScaled = false;
	}
}
