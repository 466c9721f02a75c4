package org.brivinia.android.tools.vintagecam.model.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import org.brivinia.android.tools.image.NativeCropper;
import org.brivinia.android.tools.vintagecam.compability.EnvironmentChecker;
import org.brivinia.android.tools.vintagecam.model.Constants;
import org.brivinia.android.tools.vintagecam.model.ImageOutOfMemoryException;

/**
 * an altered version of JpgDecoder which works with C-JNI functions
 * 
 *
 */
public class JpgDecoderNative extends JpgDecoder {

	public static final String LOG_TAG = "JPGDECODERNATIVE";
		
	private JpgDecoderNative(final Context _ctx, final Effect _effect, final String fileName) {
		ctx = _ctx;
		effect = _effect;
		overlayRatio = effect.getOverlayRatio();
		// Starts at 1700 or 512 depending on the resolution setting; decodeJpg steps it down on
		// memory errors and stops at 512.
		outResolution = Constants.getResolution(ctx) ? 1700 : 512;
		this.fileName = fileName;
	}
	
	/**
	 * Decodes jpg and crops it to right ratio
	 */
	public static Bitmap decodeJpg(final String fileName,final Context ctx,final Effect effect) {
		Constants.log(LOG_TAG,"start decoding");
		JpgDecoderNative decoder = new JpgDecoderNative(ctx,effect, fileName);
		boolean done = false;
		// Retries the whole decode at a lower resolution after each out-of-memory failure; at 512
		// it gives up, and the result may then be null or partial.
		do {
			try {
				// Recycles bitmaps left from a failed attempt before the next try, so memory is
				// freed before allocating again.
				decoder.reset();
				decoder.start();
				done = true;
			} catch(ImageOutOfMemoryException e) {
				if(decoder.outResolution == 512) {
					Constants.log(LOG_TAG, "out of memory error on lowest resolution");
					done = true;
				}else{
					Constants.log(LOG_TAG, "memory error, trying next lower: " + decoder.outResolution);
					decoder.outResolution = Constants.getNextLowerResolution(decoder.outResolution);
				}
			}
		} while(!done);
		// delete the decoded file
		decoder.deleteFile(fileName);
		// return resulting image
		return decoder.getResultingImage();
	}
	
	/**
	 * Decodes the input image file
	 */
	protected void start() throws ImageOutOfMemoryException {
		
		// get the size of the jpg
		calculatePictureDimensions(fileName);
		Constants.log(LOG_TAG,"get jpg size");
		
		// get the screen percentages for right ratio
		calculatePreviewPercentages(this.effect.getType());
		
		// get the sample size
		calculateBestSampleSize();
		Constants.log(LOG_TAG,"sample size calculated ("+sampleSize+"/"+ outResolution+")");
				
		// decode original image
		decodeOriginalImage(fileName);
		Constants.log(LOG_TAG,"jpg decoded: "+originalImage+"/"+fileName);
		Constants.log(LOG_TAG,"get jpg decoded ("+originalImage.getWidth()+"/"+originalImage.getHeight()+")");
		
		// buffer bitmap in file
		bufferOriginalImage();
		Constants.log(LOG_TAG,"original buffered");
		
		// copy part of original image
		remapBufferCenter();
		Constants.log(LOG_TAG,"buffer remapped");
		
		// create resulting image
		createImageFromRemappedBuffer();
		Constants.log(LOG_TAG,"image ready");
	}
	
	
	/**
	 * Resets for new decoding
	 */
	@Override
	protected void reset() {
		if(originalImage != null) {
			originalImage.recycle();
		}
		originalImage = null;
		if(resultingImage != null) {
			resultingImage.recycle();
		}
		resultingImage = null;
		System.gc();
	}
	
	/**
	 * Caches original bitmap to the first temp file
	 */
	private void bufferOriginalImage() {
		
		// create image in first file
		Constants.log(LOG_TAG,"buffering original image");
		RandomAccessFile tmpFile = null;
		try {
			tmpFile = getTempFile(true,1);
			FileChannel tmpFileChannel = null;
			if(tmpFile != null) {
				try {
					// get channel and buffer for encoding
					tmpFileChannel = tmpFile.getChannel();
					Constants.log(LOG_TAG,"got file channel: "+tmpFileChannel);
					// Maps width*height*4 bytes, enough for 4 bytes per pixel; e.g. 1000x750 maps
					// 3,000,000 bytes.
					MappedByteBuffer buffer = tmpFileChannel.map(FileChannel.MapMode.READ_WRITE, 0, (originalWidth * originalHeight * 4));
					// copy to buffer
					originalImageConfig = originalImage.getConfig();
					// The original is recycled right after copying so the cropped bitmap can be
					// allocated later without both in memory.
					originalImage.copyPixelsToBuffer(buffer);
					originalImage.recycle();
					originalImage = null;
					
				} catch(Exception e) {
					Constants.log(LOG_TAG,"error buffer original: "+e);
					e.printStackTrace();
				} finally {
					try {
						// close file and channel
						if(tmpFileChannel != null)
							tmpFileChannel.close();
						if(tmpFile != null)
							tmpFile.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else {
				Constants.log(LOG_TAG,"original file is null");
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(tmpFile != null)
					tmpFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Remaps the buffer from bitmap pixel layout to
	 * correctly cropped pixel layout in buffer
	 */
	private void remapBufferCenter() {
		
		// get bytes per pixel from config
		int bytesPerPixel = 4;
		// Defaults to 4 when the config is none of the three listed.
		if(originalImageConfig == Bitmap.Config.ARGB_8888)
			bytesPerPixel = 4;
		else if(originalImageConfig == Bitmap.Config.ARGB_4444)
			bytesPerPixel = 2;
		else if(originalImageConfig == Bitmap.Config.RGB_565)
			bytesPerPixel = 2;
		
		// Getting path for output file
		File retroCameraFile = null;
		// Used only when the environment checker returns no root folder.
		String filePathName = "/sdcard/retroCamera/tmp/";
		retroCameraFile = EnvironmentChecker.getCorrectEnvironmentChecker(ctx).getRetroCameraRoot();
		if(retroCameraFile != null) {
			File tmpFile = new File(retroCameraFile,"/tmp/");
			filePathName = tmpFile.getAbsolutePath();
		}
		
		// calculate needed width/height for cropping
		// and check, if image must be rotated
		try {
			
			croppedWidth = (int)(originalWidth * previewPercentages[0]);
			croppedHeight = (int)(originalHeight * previewPercentages[1]);
			// Portrait input swaps which percentage applies to each side, and the cropped result
			// is rotated back later.
			if(originalWidth < originalHeight) {
				rotateResult = true;
				croppedWidth = (int)(originalWidth * previewPercentages[1]);
				croppedHeight = (int)(originalHeight * previewPercentages[0]);
				Constants.log(LOG_TAG,"rotating image");
			}
			Constants.log(LOG_TAG,"cropped w/h: "+croppedWidth+"/"+croppedHeight);

			// call JNI function and pass my params
			NativeCropper cropper = new NativeCropper();
			// Reads raw1.bin, written by bufferOriginalImage, and writes raw2.bin, which
			// createImageFromRemappedBuffer maps; both names must match the temp file indices 1
			// and 2.
			cropper.crop(
					filePathName+"/raw1.bin", 						// buffered original pixels
					filePathName+"/raw2.bin", 						// cropped output
					originalWidth,									// from jpg
					originalHeight,									// from jpg
					bytesPerPixel,									// from jpg
					(rotateResult ? 1 : 0),							// rotate?
					croppedWidth,									// calculated
					croppedHeight);									// calculated
			
		} catch(Exception e) {
			e.printStackTrace();
		}		
		
	}
	
	/**
	 * Creates the resulting bitmap from the second temp file
	 */
	@Override
	protected void createImageFromRemappedBuffer() throws ImageOutOfMemoryException {
		
		RandomAccessFile remappedFile = getTempFile(false,2);
		if(remappedFile != null) {
			FileChannel remappedFileChannel = remappedFile.getChannel();			
			try {		
				// get bytes per pixel from config
				int bytesPerPixel = 4;
				if(originalImageConfig == Bitmap.Config.ARGB_8888)
					bytesPerPixel = 4;
				else if(originalImageConfig == Bitmap.Config.ARGB_4444)
					bytesPerPixel = 2;
				else if(originalImageConfig == Bitmap.Config.RGB_565)
					bytesPerPixel = 2;
				
				// calculate higher bitmap for nice overlay
				int overlayAdd = 0;
				// Effects with overlayRatio above 1 get extra rows below the image for the
				// overlay; e.g. height 1000 with ratio 1.16 adds 160 rows.
				if(overlayRatio != 1.0f && overlayRatio > 1.0f) {
					overlayAdd = (int)((croppedHeight * overlayRatio) - croppedHeight);
					Constants.log(LOG_TAG,"overlay ratio: "+overlayRatio+"/"+overlayAdd+"/"+croppedHeight+"/"+croppedWidth);
				}
				// create buffer to access native bitmap elements
				MappedByteBuffer buffer = remappedFileChannel.map(FileChannel.MapMode.READ_WRITE, 0, (croppedWidth * (croppedHeight+overlayAdd) * bytesPerPixel));
				// create resulting bitmap, contains image pixels
				try {
					Constants.log(LOG_TAG,"creating remapped bitmap: "+croppedWidth+"/"+(croppedHeight+overlayAdd)+"/"+originalImageConfig);
					resultingImage = Bitmap.createBitmap(croppedWidth,croppedHeight+overlayAdd, originalImageConfig);
					Constants.log(LOG_TAG,"done, created it");
				} catch(OutOfMemoryError e) {
					if(resultingImage != null)
						resultingImage.recycle();
					Constants.log(LOG_TAG,"out of memory on creating remapped");
					// Turned into ImageOutOfMemoryException so decodeJpg retries at a lower
					// resolution.
					throw new ImageOutOfMemoryException("remapped copying");
				}				
				// copy result to image
				Constants.log(LOG_TAG,"copying pixels from buffer");
				resultingImage.copyPixelsFromBuffer(buffer);
				Constants.log(LOG_TAG,"done copying pixels");
				
				// rotate bitmap if needed and possible
				if(rotateResult) {
					boolean rotated = false;
					Bitmap resultingImageRotated = null;
					try {
						// Width and height swap: the quarter turn makes the cropped portrait a
						// landscape picture, with the overlay rows still below it.
						resultingImageRotated = Bitmap.createBitmap(croppedHeight, croppedWidth+overlayAdd, Bitmap.Config.ARGB_8888);
						rotated = true;
					} catch(OutOfMemoryError e) {
						if(rotated)
							resultingImageRotated.recycle();						
						Constants.log(LOG_TAG,"out of memory on creating remapped");
						throw new ImageOutOfMemoryException("rotate copying");
					} 
					if(resultingImageRotated != null) {
						Canvas canvas = new Canvas(resultingImageRotated);
						// Rotates -90 degrees around (w/2, w/2) of the cropped area, which puts its
						// left edge on the new bottom and its top edge on the new left.
						canvas.rotate(-90, croppedWidth / 2f, croppedWidth / 2f);
						canvas.drawBitmap(resultingImage, 0, 0, null);
						resultingImage.recycle();
						resultingImage = resultingImageRotated;
					}
				}
				Constants.log(LOG_TAG,"got remaped image: "+resultingImage.getWidth()+"/"+resultingImage.getHeight());
			}catch(NullPointerException e){
				Constants.log(LOG_TAG,"error in remapping: "+e);
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					// close file objects, also when out of memory sends decodeJpg to a retry
					remappedFileChannel.close();
					remappedFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
	}

}
