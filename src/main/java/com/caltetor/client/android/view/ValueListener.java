package com.caltetor.client.android.view;

/**
 * Observer of a LevelBar: told the value the user picked.
 */
public interface ValueListener {

	/**
	 * This is called once per pick, on touch release, with a value in 0..100.
	 */
	public void onValueChanged(int value);

}
