/*
 * A no-op implementation, returned by getInterface below Eclair: it ignores every input, and
 * getAttribute always returns null.
 */
package org.brivinia.android.tools.vintagecam.model.exif;

public class ExifInterfaceDummy extends ExifInterfaceVersioned
{
	@Override
	public void setFileName(String fileName) { }

	@Override
	public void setAttribute(String tag, String value) {	}

	@Override
	public String getAttribute(String tag) {
		return null;
	}

	@Override
	public void saveAttributes() 
	{

	}

}
