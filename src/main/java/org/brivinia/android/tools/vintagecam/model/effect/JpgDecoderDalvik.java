package org.brivinia.android.tools.vintagecam.model.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import org.brivinia.android.tools.vintagecam.model.Constants;
import org.brivinia.android.tools.vintagecam.model.ImageOutOfMemoryException;

public class JpgDecoderDalvik extends JpgDecoder {
	
	public static final String LOG_TAG = "JPGDECODERDALVIK";
	
	
	/**
	 * Target long side is 1700 with the high resolution setting, otherwise 512, which is also the
	 * retry floor.
	 */
	private JpgDecoderDalvik(Context ctx, Effect e, String fileName){
		this.ctx = ctx;
		effect = e;
		
		overlayRatio = e.getOverlayRatio();
		
		outResolution = Constants.getResolution(ctx) ? 
				1700 : 512;
				
		this.fileName = fileName;
	}
	
	
	/**
	 * Decodes the JPG image with center remapping and downsizing
	 * 
	 * @param fileName a file to decode
	 * @param ctx an actual application context
	 * @return the decoded image part or an image of lower resolution
	 */
	public static Bitmap decodeJpg(String fileName, Context ctx, Effect e){
		Constants.log(LOG_TAG, "start decoding");
		
		JpgDecoderDalvik decoder = new JpgDecoderDalvik(ctx, e, fileName);
		
		boolean tryAgain = false;
		// Each out of memory retries the whole pipeline at the next lower resolution until 512
		// fails too; then a null result is returned.
		do {
			try {
				tryAgain = false;
				decoder.reset();
				
				decoder.start();
				
			} catch (ImageOutOfMemoryException e1) {
				if (decoder.outResolution == 512){
					Log.e(LOG_TAG, "out of memory error on lowest resolution");
					tryAgain = false;
				} else {
					Log.e(LOG_TAG, "memory error, trying next lower: "+decoder.outResolution);
					decoder.outResolution = Constants.getNextLowerResolution(decoder.outResolution);
					tryAgain = true;
				}
			}
		} while (tryAgain);
		
		//delete source file that is no longer needed
		decoder.deleteFile(fileName);
		
		return decoder.getResultingImage();
	}
	
	
	/**
	 * The main decoding logic, decodes only once
	 * 
	 * @throws ImageOutOfMemoryException
	 */
	protected void start() throws ImageOutOfMemoryException {
		
		//get a size (1st pass)
		calculatePictureDimensions(fileName);
		Constants.log(LOG_TAG, "get jpg size");
		
		//calculate how much of the picture we are going to cut-off
		calculatePreviewPercentages(effect.getType());
		
		//get the sample size (how much of pictures we will skip)
		calculateBestSampleSize();
		Constants.log(LOG_TAG, "sample size calculated ("+sampleSize+"/"+outResolution+")");
		
		// Decoding must come after sample size and percentages; the buffering step below needs
		// originalImage non-null.
		decodeOriginalImage(fileName);
		Constants.log(LOG_TAG, "jpg decoded: "+originalImage+"/"+fileName);
		Constants.log(LOG_TAG, "get jpg decoded ("+originalImage.getWidth()+"/"+originalImage.getHeight()+")");
		
		//save current image on disk to free the memory
		bufferOriginalImage();
		Constants.log(LOG_TAG, "original buffered");
		
		//crop around the center
		remapBufferCenter();
		Constants.log(LOG_TAG, "buffer remapped");
		
		//build the resulting image from the cropped buffer
		createImageFromRemappedBuffer();
		
		Constants.log(LOG_TAG, "image ready");
		
	}
	
	
	
	
	@Override
	protected void reset() {
		if (originalImage != null)
			originalImage.recycle();
		originalImage = null;
		if (resultingImage != null)
			resultingImage.recycle();
		resultingImage = null;
		System.gc();
	}
	
	
	
	/**
	 * Saves the original image to a temporary file to remap it
	 */
	private void bufferOriginalImage(){
		Constants.log(LOG_TAG, "buffering original image");
		
		//create a temporary file
		RandomAccessFile raf = getTempFile(true, 1);
		if (raf != null){
			FileChannel ioc = raf.getChannel();
			Constants.log(LOG_TAG, "got file channel: "+ioc);
			try {
				// Maps 4 bytes per pixel regardless of config; a 2 byte config only fills the
				// first half.
				MappedByteBuffer bb = ioc.map(FileChannel.MapMode.READ_WRITE, 0, 
						originalWidth * originalHeight * 4);
				
				// The config is recorded before recycle so later steps know the pixel size of the
				// raw file.
				originalImageConfig = originalImage.getConfig();
				originalImage.copyPixelsToBuffer(bb);
				//no need to have originalImage anymore
				originalImage.recycle();
				originalImage = null;
				System.gc();
				Thread.yield();
			} 
			catch (Exception e) { 
				Constants.log(LOG_TAG, "error buffer original: "+e);
				e.printStackTrace(); 
			}
			finally {
				try { ioc.close(); raf.close(); } catch (Exception e) { e.printStackTrace(); }
			}
		} else {
			Constants.log(LOG_TAG, "original file is null");
		}
	}
	
	
	/**
	 * Remaps part of buffer to image2
	 */
	private void remapBufferTopLeft(){
		File originalBuffer = getTempAsNormalFile(1, false);
		File croppedBuffer = getTempAsNormalFile(2, true);
		try {
			
			//pay respect to pixel type, 4 or 2 bytes per pixel
			int pixelSize = 4;
			if (originalImageConfig == Bitmap.Config.ARGB_8888)
				pixelSize = 4;
			else if (originalImageConfig == Bitmap.Config.ARGB_4444)
				pixelSize = 2;
			else if (originalImageConfig == Bitmap.Config.RGB_565)
				pixelSize = 2;
			
			croppedWidth = (int)(originalWidth * previewPercentages[0]);
			croppedHeight = (int)(originalHeight * previewPercentages[1]);
			
			
			//we need to rotate?
			if (originalWidth < originalHeight) {
				//store to rotate bitmap
				rotateResult = true;
				croppedWidth = (int)(originalHeight * previewPercentages[0]);
				croppedHeight = (int)(originalWidth * previewPercentages[1]);
			}
			
			//calculate how much width/height would left
			Constants.log(LOG_TAG, "cropped w/h: "+croppedWidth
									+"/"+croppedHeight);
			
			InputStream in = new FileInputStream(originalBuffer);
			OutputStream out = new FileOutputStream(croppedBuffer);
			
			int startPixelX = 0;
			int startPixelY = 0;
			
			//the overlay ratio gives the extra padding next to the image
			int bufferPadding = 0;
			if (overlayRatio != 1.0f && overlayRatio > 1.0f){
				bufferPadding = (int)(croppedHeight * overlayRatio - croppedHeight);
				Constants.log(LOG_TAG, "overlay ratio: "+overlayRatio+"/"+bufferPadding
						+"/"+croppedHeight+(rotateResult ? "/"+croppedWidth : ""));
			}
			
			if (!rotateResult) {
				
				byte[] b = new byte[croppedWidth * pixelSize];
				
				//copy line by line
				for (int p = startPixelY; p < croppedHeight; p++){
					long toSkip = -1;
					if (p == startPixelY)
						toSkip = startPixelX * pixelSize;
					else
						toSkip = (originalWidth - croppedWidth + startPixelX) * pixelSize;
					
					long skipped = in.skip(toSkip);
					while (skipped != toSkip){
						//skip because no yet skipped
						skipped += in.skip(toSkip - skipped);
					}
					in.read(b);
					out.write(b);
				}
				
				//zero bytes and length are set
				for (int p = 0; p < b.length; p++)
					b[p] = 0;
				
				//Write the padding
				for (int i = 0; i < bufferPadding; i++){
					out.write(b);
				}
				
				croppedHeight += bufferPadding;
				
			}
			else
			{
				startPixelX = originalWidth - croppedHeight;
				
				byte[] paddingRow = new byte[bufferPadding * pixelSize];
				for (int i = 0; i < paddingRow.length; i++)
					paddingRow[i] = 0;
				
				byte[] b = new byte[croppedHeight * pixelSize];
				
				//copy line by line
				for (int p = startPixelY; p < croppedWidth; p++){
					
					//lets write buffer padding to the image
					out.write(paddingRow);
					
					long toSkip = -1;
					if (p == startPixelY)
						toSkip = startPixelX * pixelSize;
					else
						toSkip = startPixelX * pixelSize;
					
					long skipped = in.skip(toSkip);
					while (skipped != toSkip){
						//skip because no yet skipped
						skipped += in.skip(toSkip - skipped);
					}
					
					in.read(b);
					out.write(b);
				}
				
				croppedHeight += bufferPadding;
			}
			
			//close
			in.close();
			out.close();
			
			//delete old file
			originalBuffer.delete();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private void remapBufferCenter() {
		File originalBuffer = getTempAsNormalFile(1, false);
		File croppedBuffer = getTempAsNormalFile(2, true);
		InputStream in = null;
		OutputStream out = null;
		try {
			
			//pay respect to pixel type, 4 or 2 bytes per pixel
			int pixelSize = 4;
			if (originalImageConfig == Bitmap.Config.ARGB_8888)
				pixelSize = 4;
			else if (originalImageConfig == Bitmap.Config.ARGB_4444)
				pixelSize = 2;
			else if (originalImageConfig == Bitmap.Config.RGB_565)
				pixelSize = 2;
			
			// Crop keeps the central share from previewPercentages; e.g. 1600x1200 at 0.75/0.5
			// gives 1200x600, starting at x 200, y 300.
			croppedWidth = (int)(originalWidth * previewPercentages[0]);
			croppedHeight = (int)(originalHeight * previewPercentages[1]);
			
			//we need to rotate?
			if (originalWidth < originalHeight) {
				//switch flag
				rotateResult = true;
				// For portrait sources the percentages swap so the crop matches the preview once
				// rotated.
				croppedWidth = (int)(originalWidth * previewPercentages[1]);
				croppedHeight = (int)(originalHeight * previewPercentages[0]);
				Constants.log(LOG_TAG, "rotating image");
			}
			
			//calculate how much width/height would left
			Constants.log(LOG_TAG, "cropped w/h: "+croppedWidth
									+"/"+croppedHeight);
			
			in = new FileInputStream(originalBuffer);
			out = new FileOutputStream(croppedBuffer);
			
			int startPixelX = 0;
			int startPixelY = 0;
			
			//no padding for the centered crop
			int bufferPadding = 0;
			
			if (!rotateResult) {
				
				//recalculate image offsets
				startPixelX = (originalWidth - croppedWidth)/2;
				startPixelY = (originalHeight - croppedHeight)/2;
				
				byte[] b = new byte[croppedWidth * pixelSize];
				
				//copy line by line
				for (int p = startPixelY; p < croppedHeight + startPixelY; p++){
					long toSkip = -1;
					// The first skip jumps over startPixelY whole rows plus the left margin; later
					// skips cover the right margin of one row plus the left margin of the next.
					if (p == startPixelY)
						toSkip = startPixelX * pixelSize + 
							originalWidth * pixelSize * startPixelY;
					else
						//this is a full row offset, make skip of the new row
						toSkip = (originalWidth - croppedWidth) * pixelSize;
					
					// InputStream.skip may skip fewer bytes than asked, so it loops until the full
					// offset is consumed.
					long skipped = in.skip(toSkip);
					while (skipped != toSkip){
						//skip because no yet skipped
						skipped += in.skip(toSkip - skipped);
					}
					// The row is read into b with one read call; the row length is croppedWidth
					// times pixelSize.
					in.read(b);
					out.write(b);
				}
				
				//zero bytes and length are set
				for (int p = 0; p < b.length; p++)
					b[p] = 0;
				
				//Write the padding
				for (int i = 0; i < bufferPadding; i++){
					out.write(b);
				}
				
				croppedHeight += bufferPadding;
				
			}
			else //this is landscape
			{
				
				//recalculate image offsets
				startPixelX = (originalWidth - croppedWidth)/2;
				startPixelY = (originalHeight - croppedHeight)/2;
				
				// bufferPadding is 0 here, so this array is empty and writing it adds nothing.
				byte[] paddingRow = new byte[bufferPadding * pixelSize];
				for (int i = 0; i < paddingRow.length; i++)
					paddingRow[i] = 0;
				
				byte[] b = new byte[croppedWidth * pixelSize];
				
				//copy line by line
				for (int p = startPixelY; p < croppedHeight + startPixelY; p++){
					//lets write buffer padding to the image
					out.write(paddingRow);
					
					long toSkip = -1;
					if (p == startPixelY)
						toSkip =  startPixelX * pixelSize +
							originalWidth * pixelSize * startPixelY;
					else
						//this is a full row offset, make skip of the new row
						toSkip = (originalWidth - croppedWidth) * pixelSize;
					
					long skipped = in.skip(toSkip);
					while (skipped != toSkip){
						//skip because no yet skipped
						skipped += in.skip(toSkip - skipped);
					}
					
					in.read(b);
					out.write(b);
				}
				
				croppedWidth += bufferPadding;
			}
			
			//delete old file
			originalBuffer.delete();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			//close, also when a row fails to copy
			try { if (in != null) in.close(); if (out != null) out.close(); } catch (Exception e) { e.printStackTrace(); }
		}
	}

}
