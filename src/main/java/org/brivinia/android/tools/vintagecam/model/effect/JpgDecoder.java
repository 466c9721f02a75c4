package org.brivinia.android.tools.vintagecam.model.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import org.brivinia.android.tools.vintagecam.compability.BitmapDensity;
import org.brivinia.android.tools.vintagecam.compability.EnvironmentChecker;
import org.brivinia.android.tools.vintagecam.model.Constants;
import org.brivinia.android.tools.vintagecam.model.ImageOutOfMemoryException;

/**
 * Base of the JPG decoders; the pipeline goes decode sampled bitmap, dump pixels to raw1.bin, crop
 * into raw2.bin, rebuild a Bitmap from raw2.bin, so only one full bitmap sits in memory at a time.
 */
public abstract class JpgDecoder {
	
	public final static String LOG_TAG = "JPGDECODERABSTRACT";
	
	protected String fileName;
	
	protected Context ctx;
	
	protected Bitmap originalImage;
	
	//the loaded part of the original image
	protected Bitmap resultingImage;
	
	protected Effect effect;
	
	//the target resolution
	protected int outResolution;
	
	protected Bitmap.Config originalImageConfig;
	
	//the data in the preview will be shrinked by this percentages resp. in height and width
	protected float[] previewPercentages;
	
	protected float overlayRatio;
	
	//the total cropping happening from the original image
	protected int croppedHeight;
	protected int croppedWidth;
	
	
	//dimensions of the original image, after decoding these are the dimensions of the sample
	protected int originalHeight;
	protected int originalWidth;
	
	//the actual size of the camera preview
	public static int actualPreviewHeight;
	public static int actualPreviewWidth;
	
	//the size of a sample to decode
	protected int sampleSize = 1;
	
	//indicates if an original image should be rotated after cropping
	//for landscape orientation of a screen
	protected boolean rotateResult = false;
	
	
	
	/**
	 * Decodes the JPG image with center remapping and downsizing
	 * 
	 * @param fileName a file to decode
	 * @param ctx an actual application context
	 * @return the decoded image part or an image of lower resolution
	 */
	public static Bitmap decodeJpg(String fileName, Context ctx, Effect e){
		// Picks the native or Dalvik decoder once per call from the current setting; both take the
		// same arguments and return the finished Bitmap.
		return Constants.isNativeAcceleration(ctx) ? 
				JpgDecoderNative.decodeJpg(fileName, ctx, e) :
					JpgDecoderDalvik.decodeJpg(fileName, ctx, e);
	}
	
	
	/**
	 * Prepares the stuff for new effect application, never reuse effect!
	 */
	protected void reset(){
		// Both bitmaps are recycled before a retry so a second attempt at a lower resolution does
		// not hold the failed attempt's pixel memory.
		if (originalImage != null)
			originalImage.recycle();
		originalImage = null;
		if (resultingImage != null)
			resultingImage.recycle();
		resultingImage = null;
		
		System.gc();
	}
	
	
	/**
	 * Reads the dimensions of the picture without decoding it
	 */
	protected void calculatePictureDimensions(String fileName) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		// With inJustDecodeBounds no pixels are allocated, so this is cheap even for large photos;
		// only outWidth and outHeight are filled.
		Bitmap small = BitmapFactory.decodeFile(fileName, opt);
		
		// On an unreadable file these come back as -1 or 0, which then drives the sample size loop
		// to stop at 1.
		originalWidth = opt.outWidth;
		originalHeight = opt.outHeight;

		if (small != null)
			small.recycle();
		System.gc();
		Thread.yield();
	}
	
	
	/**
	 * Fills the sample size for decoding according to original/target window size
	 */
	protected void calculateBestSampleSize(){
		// previewPercentages must already be set; with a value of 0 this becomes infinity and the
		// loop below keeps best at 1.
		float scaleFactorX = 1/previewPercentages[0];
		float scaleFactorY = 1/previewPercentages[1];
		//if width is smaller as height, I will have to rotate
		if (originalWidth < originalHeight){
			scaleFactorX = 1/previewPercentages[1];
			scaleFactorY = 1/previewPercentages[0];
		}
		
		int fin = 20;
		int best = 1;
		// Tries sample sizes 1 to 19 and keeps the largest that still covers the target; e.g. a
		// 2048 wide source with target 512 and factor 2 allows i up to 2.
		for (int i = 1; i < fin; i++){
			int targetWidth = outResolution;
			int targetHeight = outResolution;
			
			//the sample must not get smaller than the target
			if ((originalWidth/i < targetWidth*scaleFactorX)
					|| (originalHeight/i < targetHeight*scaleFactorY))
				break;
			best = i;
		}
		
		sampleSize = best;
	}
	
	
	
	/**
	 * Counts how much of the effect should be "cut-off"
	 * 
	 * @param effectType
	 */
	protected void calculatePreviewPercentages(int effectType){
		
		// The density scale picks the preview rectangle that matches this screen.
		float scaleFactor = BitmapDensity.getCorrectBitmapDensity(ctx).getDensityScale();
		 // this is the current smaller screen size, e.g. the layout
		Effect.IS_SMALL_SCREEN_LAYOUT = BitmapDensity.getCorrectBitmapDensity(ctx).isSmallScreen();
		int[] preview = Effect.getPreviewRectForScale(scaleFactor, effectType); 
		int w = preview[2];
		int h = preview[3];
		
		//coefficient to the size of my preview
		//this is how much of the preview window I suppose to crop
		float coefHeight = (float) h/actualPreviewHeight;
		float coefWidth = (float) w/actualPreviewWidth;
		
		//it can be bigger that 100%, in this case I just take the original image
		//instead of everything
		coefHeight = Math.min(1.0f, coefHeight);
		coefWidth = Math.min(1.0f, coefWidth);
		
		previewPercentages = new float[]{coefWidth, coefHeight};
		
		Constants.log(LOG_TAG, "calculated percentages: "+coefHeight+"/"+coefWidth
				+"/"+w+"/"+actualPreviewWidth+"/"+h+"/"+actualPreviewHeight);
	}
	
	
	/**
	 * Decodes the original JPG picture with downsized sample size
	 * The result should fits into memory
	 * 
	 * @throws ImageOutOfMemoryException
	 */
	protected void decodeOriginalImage(String fileName) throws ImageOutOfMemoryException {
		Constants.log(LOG_TAG, "trying to decode: "+fileName);
		try {
			//checking if I have read access to the fileName
			File f = new File(fileName);
			if (!f.exists())
				Constants.log(LOG_TAG, "decoding error file does not exist");
			else if (!f.canRead())
				Constants.log(LOG_TAG, "decoding error file is not readable");
			if (f.exists())
				Constants.log(LOG_TAG, "decoding file of size: "+f.length());
			
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inDither = true;
			// The sample size shrinks each side by that factor, so memory drops by its square.
			opt.inSampleSize = sampleSize;
			System.gc();
			
			Constants.log(LOG_TAG, "decoding: "+fileName+"|"+opt);
			//decode and check the width and the height of the image
			
			originalImage = BitmapFactory.decodeFile(fileName, opt);
			
			Constants.log(LOG_TAG, "file decoded: "+originalImage);
			
			//this are only dimensions of the sample
			originalWidth = opt.outWidth;
			originalHeight = opt.outHeight;
		} catch (OutOfMemoryError e) {
			Constants.log(LOG_TAG, "out of memory on decoding");
			throw new ImageOutOfMemoryException("decoding");
		}
	}
	
	
	/**
	 * Gets a temp file at class/app folder
	 * 
	 * @param number
	 * @return
	 */
	protected RandomAccessFile getTempFile(boolean clean, int number){
		
		EnvironmentChecker checker = EnvironmentChecker.getCorrectEnvironmentChecker(ctx);
		File tmpFolder = checker.getRetroCameraRoot();
		
		RandomAccessFile raf = null;
		if (tmpFolder != null){
			// Temp files live under <root>/tmp/raw<number>.bin; number 1 holds the original
			// pixels, number 2 the cropped ones.
			File f = new File(tmpFolder, "/tmp/");
			
			try {
				boolean created = f.mkdirs();
				Constants.log(LOG_TAG, "created dirs: "+created);
				
				File k = new File(f, "raw"+number+".bin");
				
				// clean=true truncates by recreating the file so stale bytes from an earlier run
				// never show up past the new data.
				if (clean) {
					if (k.exists())
						k.delete();
					k.createNewFile();
				} else {
					if (!k.exists())
						k.createNewFile();
				}
				
				Constants.log(LOG_TAG, "created k: "+k.getAbsolutePath());
				
				raf = new RandomAccessFile(k, "rw");
				
				Constants.log(LOG_TAG, "created raf: "+raf);
			} catch (Exception e) {
				Constants.log(LOG_TAG, "error creating temp file: "+e);
				e.printStackTrace();
			}
		} else {
			Constants.log(LOG_TAG, "external storage is not mounted: ");
		}
		
		// Null when storage is missing or the file could not be opened; callers skip their step in
		// that case.
		return raf;
	}
	
	
	/**
	 * Gets a temp file as a normal File
	 * 
	 * @param number
	 * @return
	 */
	protected File getTempAsNormalFile(int number, boolean recreate){
		
		EnvironmentChecker checker = EnvironmentChecker.getCorrectEnvironmentChecker(ctx);
		File tmpFolder = checker.getRetroCameraRoot();
		
		File k = null;
		if (tmpFolder != null){
			File f = new File(tmpFolder, "/tmp/");
			
			try {
				f.mkdirs();
				
				k = new File(f, "raw"+number+".bin");
				if (recreate) {
					if (k.exists())
						k.delete();
					k.createNewFile();
				} else {
					if (!k.exists())
						k.createNewFile();
				}
			}
			catch (Exception e) { e.printStackTrace(); k = null; }
		}
		
		return k;
	}
	
	
	/**
	 * Tries to delete a source file
	 * 
	 * @param fileName
	 */
	protected void deleteFile(String fileName) {
		try {
			File f = new File(fileName);
			if (f.exists()){
				f.delete();
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Creates the resulting image from the remapped buffer file
	 * and rotates it if needed
	 * 
	 * @throws ImageOutOfMemoryException
	 */
	protected void createImageFromRemappedBuffer() throws ImageOutOfMemoryException {
		RandomAccessFile raf = getTempFile(false, 2);
		if (raf != null){
			FileChannel ioc = raf.getChannel();
			try {
				// Bytes per pixel must match the config used when the buffer was written, or
				// copyPixelsFromBuffer reads shifted data.
				int pixelSize = 4;
				if (originalImageConfig == Bitmap.Config.ARGB_8888)
					pixelSize = 4;
				else if (originalImageConfig == Bitmap.Config.ARGB_4444)
					pixelSize = 2;
				else if (originalImageConfig == Bitmap.Config.RGB_565)
					pixelSize = 2;
				
				int bufferPadding = 0;
				// bufferPadding adds extra rows for the overlay, e.g. height 600 with ratio 1.2
				// gives 120 rows.
				if (overlayRatio != 1.0f && overlayRatio > 1.0f){
					bufferPadding = (int)(croppedHeight * overlayRatio - croppedHeight);
					Constants.log(LOG_TAG, "overlay ratio: "+overlayRatio+"/"+bufferPadding
							+"/"+croppedHeight+"/"+croppedWidth);
				}
				
				// The mapping size must equal the bitmap's byte count; mapping extends the file if
				// the remapped data is shorter.
				MappedByteBuffer bb = ioc.map(FileChannel.MapMode.READ_WRITE, 0, 
						croppedWidth * (croppedHeight + bufferPadding) * pixelSize);
				
				try{
					resultingImage = Bitmap.createBitmap(croppedWidth, 
							croppedHeight + bufferPadding, 
							originalImageConfig);
				} catch (OutOfMemoryError e){
					if (resultingImage != null)
						resultingImage.recycle();
					Constants.log(LOG_TAG, "out of memory on creating remapped");
					throw new ImageOutOfMemoryException("remapped copying");
				}

				resultingImage.copyPixelsFromBuffer(bb);
				
				if (rotateResult) {
					Bitmap rotatedImage = null;
					try {
						rotatedImage = Bitmap.createBitmap(croppedHeight, 
								croppedWidth + bufferPadding, 
								Bitmap.Config.ARGB_8888);
					} catch (OutOfMemoryError e){
						if (rotatedImage != null)
							rotatedImage.recycle();
						Constants.log(LOG_TAG, "out of memory on creating remapped");
						throw new ImageOutOfMemoryException("rotate copying");
					}
					if (rotatedImage != null){
						Canvas can = new Canvas(rotatedImage);
						// Rotates around (w/2, w/2) of the unpadded crop so the portrait source
						// ends up upright and whole in the new, landscape bitmap.
						can.rotate(-90.0f, croppedWidth/2f, croppedWidth/2f);
						can.drawBitmap(resultingImage, 0, 0, null);
						resultingImage.recycle();
						resultingImage = rotatedImage;
					}
				}
				
				Constants.log(LOG_TAG, "got remaped image: "
						+resultingImage.getWidth()+"/"+resultingImage.getHeight());
				
				System.gc();
				Thread.yield();
			} catch (NullPointerException e) {
				Constants.log(LOG_TAG, "error in remapping: "+e);
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// closed on every path, also when out of memory sends decodeJpg to a retry
				try {
					ioc.close();
					raf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	protected Bitmap getResultingImage(){
		return resultingImage;
	}

}
