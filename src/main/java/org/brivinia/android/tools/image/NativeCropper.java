package org.brivinia.android.tools.image;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Cuts the centred part out of a raw pixel dump: the input file holds origWidth x origHeight
 * pixels of bytesPerPixel bytes, row after row; the output file gets the cropWidth x cropHeight
 * pixels around the centre, row after row, and nothing else.
 */
public class NativeCropper {

	public NativeCropper() {
	}

	/**
	 * The rotate flag only tells that the caller turns the result afterwards; the bytes written
	 * are the same either way.
	 */
	public void crop(String inFile, String outFile, int origWidth, int origHeight, int bytesPerPixel,
			int rotate, int cropWidth, int cropHeight) throws IOException {
		// The centre offset rounds down: cropping 101 wide from 640 starts at x = 269.
		int startX = (origWidth - cropWidth) / 2;
		int startY = (origHeight - cropHeight) / 2;
		byte[] row = new byte[cropWidth * bytesPerPixel];
		RandomAccessFile in = new RandomAccessFile(inFile, "r");
		// false truncates any existing output file instead of appending to it.
		OutputStream out = new BufferedOutputStream(new FileOutputStream(outFile, false));
		try {
			for (int y = startY; y < startY + cropHeight; y++) {
				// The long cast keeps the byte offset from overflowing int on large dumps.
				in.seek(((long) y * origWidth + startX) * bytesPerPixel);
				in.readFully(row);
				out.write(row);
			}
		} finally {
			// Both files are closed even when a read fails midway.
			in.close();
			out.close();
		}
	}
}
