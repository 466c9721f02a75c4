/*
 * Renders a vintage look onto a camera bitmap, driven by the settings of one Effect. applyEffect
 * first makes sure the bitmap is mutable and then runs colour-level adjustment and the optional
 * brightness, lightness, saturation and contrast passes. Next comes applyOverlayNew, which
 * stretches the effect's overlay images in horizontal strips over the picture and can add a scaled
 * border frame. Black-and-white effects are desaturated last. Each colour pass redraws the bitmap
 * onto itself through a ColorMatrix filter, so the passes compound in call order, and one
 * clock-seeded Random picks the quarter-turn rotations.
 */
package org.brivinia.android.tools.vintagecam.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import org.brivinia.android.tools.vintagecam.compability.BitmapDensity;
import org.brivinia.android.tools.vintagecam.model.effect.ColorLevels;
import org.brivinia.android.tools.vintagecam.model.effect.Effect;

public class Effects {
	public static final String LOG_TAG = "EFFECTS";	
	
	private Context ctx;
	/**
	 * Supplies every parameter and resource ID used below and is only read here.
	 */
	private Effect effect;
	
	public Effects(Context ctx, Effect e){
		this.ctx = ctx;
		this.effect = e;
	}
	
	private Random random = new Random(System.currentTimeMillis());
	/**
	 * Callers must use the returned bitmap: when the input is immutable it is copied and then
	 * recycled, so the old reference can no longer be drawn.
	 */
	public Bitmap applyEffect(Bitmap bitmap){
		Constants.log(LOG_TAG, "apply effects");
		// The canvas-based passes below draw into the bitmap, which needs it to be mutable; the
		// ARGB_8888 copy provides that.
		if (!bitmap.isMutable()) {
			Bitmap mBmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas can = new Canvas(mBmp);
			Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			can.drawBitmap(bitmap, 0, 0, mPaint);
			bitmap.recycle();
			bitmap = mBmp;
			Constants.log(LOG_TAG, "made image mutable");
		}
		
		ColorLevels.adjustColorLevels(bitmap, effect.getHistogramBlackTresholds(), effect.getHistogramWhiteTresholds(), this.ctx);
		
		Constants.log(LOG_TAG, "levels applied");
		
		// An exception in any step skips the rest of this block and is only printed; the levels
		// already applied and the black-and-white pass below still take effect.
		try{
			if( effect.isHasBrightness()){
				this.applyBrightness(effect.getBrightness(), bitmap);
			}
			if( effect.isHasLightness() ){
				this.applyLightness(effect.getLightness(), bitmap);
			}
			if (effect.isHasSaturation()){
				this.applySaturation(effect.getSaturation(), bitmap);
			}
			if( effect.isHasContrast()){
				this.applyContrast(effect.getContrast(), bitmap);
			}
			Constants.log(LOG_TAG, "contrast, brighntess, lightness, saturation");
			this.applyOverlayNew(bitmap);
			Constants.log(LOG_TAG, "overlay");
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// Kept outside the try, so black-and-white output is still produced when the overlay
		// fails.
		if (effect.getColorState() == Effect.COLOR_STATE_BLACK_WHITE){
			this.applySaturation(0.0f, bitmap);
		}
		
		Log.e("effects", "all effects done");
		return bitmap;
	}
	
	private void applyOverlayNew(Bitmap orig) {
		Constants.log(LOG_TAG, "applying effects to pic: " + orig.getWidth() + "/" + orig.getHeight());
		Canvas canvas = new Canvas(orig);
		BitmapDensity.getCorrectBitmapDensity(this.ctx).applyDensity(canvas);
		
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setDither(false);
		paint.setFilterBitmap(false);

		int rotation = 0;
		// Drawn even when rotation is off, so the border's later draw always comes from the same
		// position in the random sequence.
		rotation = random.nextInt(4);
		float rotationDeg = 0;
		if (effect.isRotateVignettingRandomly()) {
			Constants.log(LOG_TAG, "overlay rotation: " + (rotation * 90));
			rotationDeg = (rotation * 90);
		}

		// Rotates about the centre by 0, 90, 180 or 270 degrees.
		canvas.rotate(rotationDeg, orig.getWidth() / 2, orig.getHeight() / 2);

		int ressources[] = this.effect.getOverlayRessources();
		
		// The rows left over by an uneven split go to the last strip; for example, a height of
		// 1000 with 3 resources gives toCoverUp 1 and origStep 333, so the strips span 0–333,
		// 333–666 and 666–1000.
		int toCoverUp = (orig.getHeight() % ressources.length);
		int origStep = (orig.getHeight() - toCoverUp) / ressources.length; 
		int curY = 0;
		Rect mRectDst;
		for(int i = 0;i<ressources.length;i++){
			Bitmap bitmap = null;
			InputStream inputStream = null;
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 1;
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;
					BitmapDensity.getCorrectBitmapDensity(this.ctx).applyDensity(options);
					bitmap=BitmapFactory.decodeResource(this.ctx.getResources(), ressources[i], options);
					// Each part is scaled, not tiled, to the full width and to its strip's height.
					mRectDst = new Rect(	
							0, 
							curY, 
							orig.getWidth(), 
							curY + origStep + (i == ressources.length-1 ? toCoverUp : 0));
					canvas.drawBitmap(bitmap, null, mRectDst, new Paint());
					Constants.log(LOG_TAG, "drawing: " + 0 + "/" + curY + "/" + orig.getWidth() + "/" + 
							(curY + origStep + (i == ressources.length-1 ? toCoverUp : 0)));
					// Reached only after a successful draw, so a part that fails leaves curY
					// unchanged and the next part covers the same strip.
					curY += origStep;
				}catch(Exception e){
					Constants.log(LOG_TAG, "error decoding ressource part: " + e);
					e.printStackTrace();
				}finally{
					// Each decoded part is recycled right after it is drawn, so only one overlay
					// part is held in memory at a time.
					if(null != bitmap){
						bitmap.recycle();
					}
					if(null != inputStream){
						try {
							inputStream.close();
						} catch (IOException e) {}
					}
				}
			
		}

		// paint the border
		if (effect.getDrawBorder() || effect.getType() == Effect.ZOLAROID_CAMERA) {
			 // A new quarter turn is drawn, independent of the overlay's rotation.
			 rotation = random.nextInt(4);
			 rotationDeg = 0;
			 if (effect.isRotateFrameRandomly()) {
			 Constants.log(LOG_TAG, "border rotation: " + (rotation * 90));
			 rotationDeg = (rotation * 90);
			 }
			Bitmap border = null;
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inDither = true;
				options.inSampleSize = 1;
				BitmapDensity.getCorrectBitmapDensity(this.ctx).applyDensity(options);
				border = BitmapFactory.decodeResource(this.ctx.getResources(),
						effect.getBorderRessource(), options);
				Constants.log(LOG_TAG, "drawing border: " + border);
				Matrix matrix = new Matrix();
				float scaleX =  (float)orig.getWidth() / (float)border.getWidth();
				float scaleY =  (float)orig.getHeight() / (float)border.getHeight();
				matrix.setScale(scaleX, scaleY);
				// setMatrix replaces the whole canvas matrix, including the earlier rotation and
				// density, so only this scale places the border; for example, a 2000×1500 photo
				// with a 1000×750 border gives a scale of 2 on both axes.
				canvas.setMatrix(matrix);
				// The rotation is concatenated after the scale, so its pivot is given in
				// border-bitmap units, at the centre of the configured border size.
				canvas.rotate(rotationDeg, effect.getBorderRessourceSize()[0] / 2,
						 effect.getBorderRessourceSize()[1] / 2);
				canvas.drawBitmap(border, 0, 0, paint);
			} catch (Exception e) {
				Constants.log(LOG_TAG, "error drawing border: " + e);
				e.printStackTrace();
			}finally{
				if (null != border) {
					border.recycle();
				}
			}
		}
		return;
	}
	
	private void applyOverlay(Bitmap orig){
		Drawable dr = this.ctx.getResources().getDrawable(this.effect.getRandomOverlayRessource());
		dr.setDither(true);
		dr.setBounds(0,0, orig.getWidth(), orig.getHeight());
		Constants.log(LOG_TAG, "intrinsic dimensions: " + dr.getIntrinsicWidth() + "/" + dr.getIntrinsicHeight());
		Constants.log(LOG_TAG, "bounds of overly: " + orig.getWidth() + "/" + orig.getHeight());
		Canvas canvas = new Canvas(orig);
		
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		int rotation = 0;
		rotation = random.nextInt(4);
		if (effect.isRotateFrameRandomly()){
			canvas.rotate(rotation*90, canvas.getWidth()/2, canvas.getHeight()/2);
		}
		
		if (effect.isRotateFrameRandomly() && 
				(rotation==1 || rotation==3)){
			dr.setBounds(0,0, orig.getHeight(), orig.getWidth());
			Constants.log(LOG_TAG, "overlay, setting bounds: " + orig.getHeight() + "/" + orig.getWidth());
		}else{
			dr.setBounds(0,0, orig.getWidth(), orig.getHeight());
			Constants.log(LOG_TAG, "overlay, setting bounds: " + orig.getWidth() + "/" + orig.getHeight());
		}
		
		dr.draw(canvas);
		
		if (effect.isRotateFrameRandomly()){
			canvas.rotate(rotation * -90, canvas.getWidth()/2, canvas.getHeight()/2);
		}
		
	}

	private void applyContrast(float contrast, Bitmap orig) {
		ColorMatrix cm = new ColorMatrix();
		Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Canvas canvas = new Canvas(orig);
		// For contrast 0.5, scale is 1.5 and translate is (−0.75+0.5)×255 = −63.75, so channel 128
		// becomes 128.25 (mid-grey stays put) and 200 becomes 236.25.
		float scale = contrast + 1.f;
		float translate = (-0.5f * scale + 0.5f) * 255.f;
		float[] mat = new float[] { scale, 0, 0, 0, translate, 0, scale, 0, 0,
				translate, 0, 0, scale, 0, translate, 0, 0, 0, 1, 0 };
		cm.set(mat);

		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
		mPaint.setColorFilter(filter);
		canvas.drawBitmap(orig, 0, 0, mPaint);
	}

	private void applyBrightness(float brightness, Bitmap orig) {
		ColorMatrix cm = new ColorMatrix();
		Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Canvas canvas = new Canvas(orig);
		float scale = brightness + 1.f;
		float translate = (-.5f * scale + .5f) * 255.f;
		// Only multiplies each colour channel, with no offset; for brightness 0.2, channel 100
		// becomes 120. Alpha is unchanged.
		float[] mat = new float[] { scale, 0, 0, 0, 0, 0, scale, 0, 0, 0, 0, 0,
				scale, 0, 0, 0, 0, 0, 1, 0 };
		cm.set(mat);

		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
		mPaint.setColorFilter(filter);
		canvas.drawBitmap(orig, 0, 0, mPaint);
	}

	private void applyLightness(float lightness, Bitmap orig) {
		ColorMatrix cm = new ColorMatrix();
		Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Canvas canvas = new Canvas(orig);
		float scale = lightness + 1.f;
		float translate = (-.5f * scale + .5f) * 255.f;
		// Only shifts each channel by translate; for lightness 0.2, scale 1.2 gives (−0.6+0.5)×255
		// = −25.5, so positive values darken and negative values brighten.
		float[] mat = new float[] { 1, 0, 0, 0, translate, 0, 1, 0, 0,
				translate, 0, 0, 1, 0, translate, 0, 0, 0, 1, 0 };
		cm.set(mat);

		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
		mPaint.setColorFilter(filter);
		canvas.drawBitmap(orig, 0, 0, mPaint);
	}

	private void applySaturation(float saturation, Bitmap orig) {
		ColorMatrix colorMatrix = new ColorMatrix();
		// A saturation of 0 gives greyscale and 1 leaves the colours unchanged.
		colorMatrix.setSaturation(saturation);
		
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ColorMatrixColorFilter cmcf = new ColorMatrixColorFilter(colorMatrix);
		paint.setColorFilter(cmcf);
				
		Canvas drawingCanvas = new Canvas(orig);
		// Drawing the bitmap onto a canvas backed by the same bitmap applies the filter in place.
		drawingCanvas.drawBitmap(orig, 0, 0, paint);
	}
}
