package org.brivinia.android.tools.vintagecam.model;

/**
 * Receives callbacks from the camera: one after a picture is saved, one reporting zoom support
 * once the camera is open.
 */
public interface CameraImageListener {
	/**
	 * called, when shutter button was pressed and image was saved 
	 * @param pathToImg
	 */
	public void pictureTakenAndSaved(String pathToImg);

	/**
	 * called after opening the camera
	 * @param hasZoom
	 */
	public void reportZoomSupport( boolean hasZoom );
}
