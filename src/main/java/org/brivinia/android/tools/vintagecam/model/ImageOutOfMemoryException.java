package org.brivinia.android.tools.vintagecam.model;

/**
 * Thrown by the decoders when a bitmap does not fit into memory, so the decode is retried at a
 * lower resolution.
 */
public class ImageOutOfMemoryException extends Exception {
	/**
	 * Fixed serial version; the class adds no fields of its own.
	 */
	private static final long serialVersionUID = 1L;

	public ImageOutOfMemoryException(String message) {
		super(message);
	}
}
