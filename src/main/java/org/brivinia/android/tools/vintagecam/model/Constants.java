package org.brivinia.android.tools.vintagecam.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.brivinia.android.tools.vintagecam.compability.EnvironmentChecker;
import org.brivinia.android.tools.vintagecam.model.exif.ExifInterfaceVersioned;

/**
 * Settings, the in-memory log and file storage shared by the whole app.
 */
public class Constants {
	/**
	 * Keys of the settings in the app's default SharedPreferences, written by the settings screen.
	 */
	public static final String PREF_SOUND = "sound";
	public static final String PREF_STORE_LOCATION = "store_location";
	public static final String PREF_FIX_TO_DEFAULT_RES = "fix_to_default_res";
	public static final String PREF_NATIVE_ACCELERATION = "native_acceleration";
	public static final String PREF_HIGH_RESOLUTION = "high_resolution";
	public static final String PREF_DRAW_BORDER = "draw_border";
	
	/**
	 * Names of the Storage property rows that parseCameraParameters stores: sizes as
	 * TwoIntProperty (width, height), modes as StringProperty.
	 */
	public static final String PROP_PREVIEW_SIZE = "preview_size";
	public static final String PROP_PICTURE_SIZE = "picture_size";
	public static final String PROP_FLASH_MODE = "flash_mode";
	public static final String PROP_FOCUS_MODE = "focus_mode";
	public static final String PROP_ISO_MODE = "iso_mode";
	
	/**
	 * Resolutions tried one after the other when a decode runs out of memory; 512 is the last.
	 */
	private static final int[] RESOLUTIONS = {1700, 1280, 1024, 800, 640, 512};
	
	/**
	 * Every log line is also kept in memory until resetLog; StringBuffer keeps concurrent appends
	 * whole.
	 */
	private static final StringBuffer LOG = new StringBuffer();
	
	public static void log(String tag, String msg){
		// "" + msg turns a null message into the text "null" before it reaches Log.d.
		Log.d(tag, "" + msg);
		LOG.append(tag).append(": ").append(msg).append('\n');
	}
	
	public static void resetLog(){
		LOG.setLength(0);
	}
	
	public static String getLog(){
		return LOG.toString();
	}
	
	private static SharedPreferences prefs(Context ctx){
		return PreferenceManager.getDefaultSharedPreferences(ctx);
	}
	
	public static boolean isSound(Context ctx){
		return prefs(ctx).getBoolean(PREF_SOUND, true);
	}
	
	public static boolean isStoreLocation(Context ctx){
		return prefs(ctx).getBoolean(PREF_STORE_LOCATION, false);
	}
	
	public static boolean isFixToDefaultRes(Context ctx){
		return prefs(ctx).getBoolean(PREF_FIX_TO_DEFAULT_RES, false);
	}
	
	public static boolean isNativeAcceleration(Context ctx){
		return prefs(ctx).getBoolean(PREF_NATIVE_ACCELERATION, false);
	}
	
	/**
	 * True for the high resolution (1700 px), false for 512 px.
	 */
	public static boolean getResolution(Context ctx){
		return prefs(ctx).getBoolean(PREF_HIGH_RESOLUTION, false);
	}
	
	/**
	 * Whether the camera screen asks the developing service for the effect's border.
	 */
	public static boolean isDrawBorder(Context ctx){
		return prefs(ctx).getBoolean(PREF_DRAW_BORDER, true);
	}
	
	/**
	 * The next step below the given resolution; 512 for anything at or below 640.
	 */
	public static int getNextLowerResolution(int resolution){
		// RESOLUTIONS is descending, so the first entry below the value is the next step: 1280
		// gives 1024, 1000 gives 800, 300 gives 512.
		for (int i = 0; i < RESOLUTIONS.length; i++){
			if (RESOLUTIONS[i] < resolution){
				return RESOLUTIONS[i];
			}
		}
		// 512 and anything smaller also give 512; there is no lower step.
		return 512;
	}
	
	/**
	 * Stores the bitmap as name.jpg in the app folder with the given EXIF attributes.
	 * 
	 * @param addToGallery true to list the picture in the gallery table
	 * @param last true for the last picture of the developing queue; storing does not depend on it
	 * @throws IOException when there is no app folder or the file cannot be written
	 */
	public static void storeFile(Bitmap bitmap, String name, Context ctx, boolean addToGallery,
			HashMap<String,String> exif, boolean last) throws IOException {
		File root = EnvironmentChecker.getCorrectEnvironmentChecker(ctx).getRetroCameraRoot();
		if (root == null){
			throw new IOException("external storage not mounted");
		}
		// The result of mkdirs is not checked; a folder that still does not exist makes
		// FileOutputStream throw FileNotFoundException, an IOException.
		root.mkdirs();
		File f = new File(root, name + ".jpg");
		FileOutputStream out = new FileOutputStream(f);
		try {
			// Quality 90 of 100; a false from compress becomes an IOException, and finally still
			// closes the stream.
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)){
				throw new IOException("cannot compress " + f);
			}
		} finally {
			out.close();
		}
		// EXIF attributes are written only after the stream is closed, when the JPEG file is
		// complete.
		if (exif != null && !exif.isEmpty()){
			ExifInterfaceVersioned ei = ExifInterfaceVersioned.getInterface(f.getAbsolutePath());
			for (Map.Entry<String,String> e : exif.entrySet()){
				ei.setAttribute(e.getKey(), e.getValue());
			}
			ei.saveAttributes();
		}
		// The gallery row comes last, so a failed write or EXIF save adds no row.
		if (addToGallery){
			// The row gets the time of storing, unlike updateDatabaseToVersion4, which uses the
			// file's modification time.
			Storage.getInstance(ctx).addFileToDatabase(f.getAbsolutePath(), System.currentTimeMillis());
		}
	}
	
	/**
	 * Stores the sizes and modes the camera supports, keeping the rows the user selected.
	 */
	public static void parseCameraParameters(Context ctx, Camera.Parameters params){
		// Failures are logged, not thrown; properties handled before the failure keep their new
		// rows, later ones their old rows.
		try {
			Storage s = Storage.getInstance(ctx);
			storeSizes(s, PROP_PREVIEW_SIZE, params.getSupportedPreviewSizes());
			storeSizes(s, PROP_PICTURE_SIZE, params.getSupportedPictureSizes());
			storeModes(s, PROP_FLASH_MODE, params.getSupportedFlashModes());
			storeModes(s, PROP_FOCUS_MODE, params.getSupportedFocusModes());
			String iso = params.get("iso-values");
			// The raw ISO list may be absent; null makes storeModes clear the ISO rows.
			storeModes(s, PROP_ISO_MODE, iso == null ? null : java.util.Arrays.asList(iso.split(",")));
		} catch (Exception ex){
			log("constants", "cannot parse camera parameters: " + ex);
		}
	}
	
	private static void storeSizes(Storage s, String name, List<Camera.Size> sizes){
		// The selection is read before the rows are removed, so it survives the rewrite for sizes
		// still supported.
		Vector<TwoIntProperty> selected = s.getTwoIntProperties(name, true);
		s.removeAllTwoIntProperties(name);
		// A null list leaves the rows cleared and drops the old selection.
		if (sizes == null){
			return;
		}
		for (Camera.Size size : sizes){
			TwoIntProperty p = new TwoIntProperty();
			p.name = name;
			p.width = size.width;
			p.height = size.height;
			for (TwoIntProperty sel : selected){
				// A size is selected if it equals any previously selected row; sizes no longer
				// offered lose their selection.
				p.selected |= sel.width == p.width && sel.height == p.height;
			}
			s.addTwoIntProperty(p);
		}
	}
	
	private static void storeModes(Storage s, String name, List<String> modes){
		Vector<StringProperty> selected = s.getStringProperties(name, true);
		s.removeAllStringProperties(name);
		if (modes == null){
			return;
		}
		for (String mode : modes){
			StringProperty p = new StringProperty();
			p.name = name;
			// Trimmed, since isIn and the selection match below compare trimmed values.
			p.value = mode.trim();
			for (StringProperty sel : selected){
				p.selected |= sel.value.equals(p.value);
			}
			s.addStringProperty(p);
		}
	}
	
	/**
	 * Adds the pictures already in the app folder to the gallery table.
	 * 
	 * @return false when there is no app folder, so the import is tried again later
	 */
	public static boolean updateDatabaseToVersion4(Context ctx){
		File root = EnvironmentChecker.getCorrectEnvironmentChecker(ctx).getRetroCameraRoot();
		if (root == null){
			return false;
		}
		File[] files = root.listFiles();
		// listFiles gives null when the folder does not exist or cannot be read; that still
		// returns true.
		if (files != null){
			Storage s = Storage.getInstance(ctx);
			for (File f : files){
				// Only files ending in .jpg in any case, as storeFile writes them; subfolders are
				// skipped.
				if (f.isFile() && f.getName().toLowerCase().endsWith(".jpg")){
					// Files already present keep their modification time as their gallery time.
					s.addFileToDatabase(f.getAbsolutePath(), f.lastModified());
				}
			}
		}
		return true;
	}
}
