package org.brivinia.android.tools.vintagecam.model;

/**
 * One row of Storage's string_properties table, e.g. a flash mode the camera supports; selected
 * marks the one the user chose.
 */
public class StringProperty {
	public String name;
	/**
	 * Stored trimmed by storeModes and compared by exact equality.
	 */
	public String value;
	public boolean selected;
}
