package org.brivinia.android.tools.vintagecam.model;

/**
 * One row of Storage's two_int_properties table, e.g. a preview size (width in column val_1,
 * height in val_2).
 */
public class TwoIntProperty {
	public String name;
	public int width;
	public int height;
	/**
	 * Set by storeSizes when an earlier selected row had the same width and height.
	 */
	public boolean selected;
}
