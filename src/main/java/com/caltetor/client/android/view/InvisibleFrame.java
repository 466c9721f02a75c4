package com.caltetor.client.android.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Frame layout that starts out invisible.
 *
 */
public final class InvisibleFrame extends FrameLayout {
	/**
	 * Constructs a new InvisibleFrame
	 *
	 * @param ctxt application context
	 */
	public InvisibleFrame(Context ctxt) {
		super(ctxt);
		// Content added here stays hidden until visibility is changed.
		this.setVisibility(View.INVISIBLE);
	}
}
