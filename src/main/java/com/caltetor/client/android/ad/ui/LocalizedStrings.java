/*
 * Holds seven static label strings and a lazily created single instance. getLabel maps the numbers
 * 1 to 7 to the matching field and returns null for any other number.
 */
package com.caltetor.client.android.ad.ui;

import java.util.Locale;

public abstract class LocalizedStrings {
	
	protected static String label1;
	protected static String label2;
	protected static String label3;
	protected static String label5;
	protected static String label4;
	protected static String label6;
	protected static String label7;
	
	protected LocalizedStrings() {}
	
	private static LocalizedStrings instance = null;
	
	public static LocalizedStrings getInstance() {
		if (instance == null) {
			Locale.getDefault().getISO3Language();
			instance = new DefaultTextResources();
		}
		return instance;
	}
	
	/**
	 * For example, getLabel(5) returns label5 and getLabel(0) returns null.
	 */
	public static String getLabel(int number) {
		return ((number == 1)?(label1):((number == 2)?(label2):
			((number == 3)?(label3):((number == 5)?(label5):
				((number == 4)?(label4):((number == 6)?(label6):
					((number == 7)?(label7):(null))))))));
	}
	
}
