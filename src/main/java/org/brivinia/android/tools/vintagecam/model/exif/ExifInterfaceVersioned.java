/*
 * Chooses an EXIF implementation by platform version. getInterface returns an ExifInterface5
 * already opened on the file from Eclair up, and the no-op dummy otherwise. isExif applies the
 * same version test.
 */
package org.brivinia.android.tools.vintagecam.model.exif;

import android.os.Build;

public abstract class ExifInterfaceVersioned
{
	public static boolean isExif()
	{
		int v = Build.VERSION_CODES.CUPCAKE;
		// Build.VERSION.SDK is a string; if parsing fails, v keeps the Cupcake default, so the
		// result is false and getInterface picks the dummy.
		try { v = Integer.valueOf(Build.VERSION.SDK); } catch (Exception ex) { ex.printStackTrace(); }
		return v >= Build.VERSION_CODES.ECLAIR;
	}
	
	public static ExifInterfaceVersioned getInterface(String fileName)
	{
		ExifInterfaceVersioned ret;
		int v = Build.VERSION_CODES.CUPCAKE;
		try { v = Integer.valueOf(Build.VERSION.SDK); } catch (Exception ex) { ex.printStackTrace(); }
		if (v >= Build.VERSION_CODES.ECLAIR)
		{
			ret = new ExifInterface5();
			ret.setFileName(fileName);
		}
		else
		{
			ret = new ExifInterfaceDummy();
		}
		return ret;
	}

	public abstract void setFileName(String fileName);
	public abstract void setAttribute(String tag, String value);
	public abstract String getAttribute(String tag);
	public abstract void saveAttributes();
}
