/*
 * Wraps the platform ExifInterface for one image file. setFileName opens the file and presets the
 * orientation, flash and white balance tags. The other methods forward to the wrapper, and
 * saveAttributes writes the tags back to the file. Until a file has opened, the wrapper is null
 * and the other calls do nothing or return null.
 */
package org.brivinia.android.tools.vintagecam.model.exif;

import android.media.ExifInterface;

import java.io.IOException;

import org.brivinia.android.tools.vintagecam.model.Constants;

public class ExifInterface5 extends ExifInterfaceVersioned
{
	private ExifInterface wrapped;
	public ExifInterface5()
	{
		
	}
	
	@Override
	public void setFileName(String fileName) 
	{
		try
		{
			wrapped = new ExifInterface(fileName);
			// These presets change only the in-memory tags; they reach the file when
			// saveAttributes runs.
			wrapped.setAttribute(ExifInterface.TAG_ORIENTATION, "1");
			wrapped.setAttribute(ExifInterface.TAG_FLASH, "0000");
			wrapped.setAttribute(ExifInterface.TAG_WHITE_BALANCE, "0");
			Constants.log("EXIF5", "got wrapped: " + wrapped);
		}
		catch (IOException e) {e.printStackTrace(); }
	}

	@Override
	public void setAttribute(String tag, String value) 
	{
		if (wrapped != null)
			wrapped.setAttribute(tag, value);
	}

	@Override
	public String getAttribute(String tag) 
	{
		return wrapped != null ? wrapped.getAttribute(tag) : null;
	}

	@Override
	public void saveAttributes() 
	{
		if (wrapped != null)
			try 
			{
				wrapped.saveAttributes();
				Constants.log("EXIF5", "saved attribs");
			}
			catch (IOException e) {e.printStackTrace();}
	}

}
