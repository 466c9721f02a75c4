package com.caltetor.client.android.view;

/**
 * Direction for slide animations. It defaults to BOTTOM_TO_TOP in CaltetorView.
 */
public enum SlideDirection {
	BOTTOM_TO_TOP, TOP_TO_BOTTOM
}
