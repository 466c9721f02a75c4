package org.brivinia.android.tools.vintagecam.model;

/**
 * One row of Storage's two_int_properties table, e.g. a preview size (val1 width, val2 height).
 */
public class TwoIntProperty {
	public String name;
	public int val1;
	public int val2;
	public boolean selected;
}
