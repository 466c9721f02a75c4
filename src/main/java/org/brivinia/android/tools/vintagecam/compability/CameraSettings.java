/*
 * Reads and sets camera parameters without failing on what the camera lacks. Zoom is checked for
 * support each time. The size lists are read from Storage rather than from the parameters. Each
 * mode setter looks up the one selected stored row and applies it only if the camera lists that
 * value. ISO has no typed accessor, so it uses the raw iso-values and iso keys.
 */
package org.brivinia.android.tools.vintagecam.compability;

import android.content.Context;
import android.hardware.Camera;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.brivinia.android.tools.vintagecam.model.Constants;
import org.brivinia.android.tools.vintagecam.model.Storage;
import org.brivinia.android.tools.vintagecam.model.StringProperty;
import org.brivinia.android.tools.vintagecam.model.TwoIntProperty;

/**
 * Camera parameter access; a value the camera does not support is left alone, never thrown on.
 * Sizes and modes come from the rows that Constants.parseCameraParameters stored.
 */
public class CameraSettings {
	private Context ctx;
	
	private CameraSettings(Context ctx){
		this.ctx = ctx;
	}
	
	public static CameraSettings getCorrectCameraSettings(Context ctx){
		return new CameraSettings(ctx);
	}
	
	public boolean isZoomSupported(Camera.Parameters p){
		// Any exception counts as no zoom, so getZoom then gives 0 and setZoom does nothing.
		try {
			return p.isZoomSupported();
		} catch (Exception ex){
			return false;
		}
	}
	
	public int getZoom(Camera.Parameters p){
		return isZoomSupported(p) ? p.getZoom() : 0;
	}
	
	/**
	 * Sets the zoom, kept within 0 and the camera's maximum.
	 */
	public void setZoom(Camera.Parameters p, int zoom){
		if (isZoomSupported(p)){
			// For example, with a maximum of 30, a zoom of 35 becomes 30 and -1 becomes 0.
			p.setZoom(Math.max(0, Math.min(zoom, p.getMaxZoom())));
		}
	}
	
	public Vector<TwoIntProperty> getAvailablePreviewSizes(Camera.Parameters p){
		// All stored rows, selected or not; the list is empty until parseCameraParameters has
		// stored some.
		return Storage.getInstance(ctx).getTwoIntProperties(Constants.PROP_PREVIEW_SIZE, false);
	}
	
	public Vector<TwoIntProperty> getAvailablePictureSizes(Camera.Parameters p){
		return Storage.getInstance(ctx).getTwoIntProperties(Constants.PROP_PICTURE_SIZE, false);
	}
	
	/**
	 * True when a picture size has the ratio of the preview size w x h (within 0.02, as the
	 * picture size choice in CameraOverlay), or when no picture sizes are known.
	 */
	public boolean checkIfPreviewRatioHasPictureRatio(Camera.Parameters p, int w, int h){
		Vector<TwoIntProperty> sizes = getAvailablePictureSizes(p);
		if (sizes.isEmpty()){
			return true;
		}
		// For example, a 640 x 480 preview gives 1.333, which matches a 2048 x 1536 picture
		// (difference 0) but not 1920 x 1080 (1.778).
		float ratio = ((float) w) / ((float) h);
		for (TwoIntProperty s : sizes){
			if (Math.abs(((float) s.width) / ((float) s.height) - ratio) < 0.02f){
				return true;
			}
		}
		return false;
	}
	
	public void setJpgQuality(int quality, Camera.Parameters p){
		p.setJpegQuality(quality);
	}
	
	public void setSelectedFlashMode(Camera.Parameters p){
		// Null when no row is selected, and then the camera keeps its current mode.
		String mode = getSelected(Constants.PROP_FLASH_MODE);
		if (mode != null && isIn(mode, p.getSupportedFlashModes())){
			p.setFlashMode(mode);
		}
	}
	
	public void setSelectedFocusMode(Camera.Parameters p){
		String mode = getSelected(Constants.PROP_FOCUS_MODE);
		if (mode != null && isIn(mode, p.getSupportedFocusModes())){
			p.setFocusMode(mode);
		}
	}
	
	public void setSelectedIsoMode(Camera.Parameters p){
		String mode = getSelected(Constants.PROP_ISO_MODE);
		// The supported values arrive as one comma-separated string, and isIn trims each entry, so
		// " 100" matches "100".
		String values = p.get("iso-values");
		if (mode != null && values != null && isIn(mode, Arrays.asList(values.split(",")))){
			p.set("iso", mode);
		}
	}
	
	public void setWhiteBalanceAuto(Camera.Parameters p){
		if (isIn(Camera.Parameters.WHITE_BALANCE_AUTO, p.getSupportedWhiteBalance())){
			p.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
		}
	}
	
	public void setAntiBandingAuto(Camera.Parameters p){
		if (isIn(Camera.Parameters.ANTIBANDING_AUTO, p.getSupportedAntibanding())){
			p.setAntibanding(Camera.Parameters.ANTIBANDING_AUTO);
		}
	}
	
	private String getSelected(String name){
		// Only the first selected row counts.
		Vector<StringProperty> selected = Storage.getInstance(ctx).getStringProperties(name, true);
		return selected.isEmpty() ? null : selected.get(0).value;
	}
	
	private static boolean isIn(String value, List<String> supported){
		// A camera that gives no list supports nothing.
		if (supported == null){
			return false;
		}
		for (String s : supported){
			if (value.equals(s.trim())){
				return true;
			}
		}
		return false;
	}
}
