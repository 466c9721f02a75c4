package org.brivinia.android.tools.vintagecam.compability;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Tells where the app keeps its pictures on the external storage.
 */
public class EnvironmentChecker {
	/**
	 * Name of the app folder in the root of the external storage.
	 */
	public static final String ROOT_FOLDER = "retroCamera";
	
	public static EnvironmentChecker getCorrectEnvironmentChecker(Context ctx){
		// ctx is not used; each call gives a new checker.
		return new EnvironmentChecker();
	}
	
	/**
	 * The app folder on the external storage (not created here), or null when the storage is not
	 * mounted writable.
	 */
	public File getRetroCameraRoot(){
		// Only MEDIA_MOUNTED passes: read-only or removed storage gives null, which storeFile
		// turns into an IOException.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			return null;
		}
		return new File(Environment.getExternalStorageDirectory(), ROOT_FOLDER);
	}
}
