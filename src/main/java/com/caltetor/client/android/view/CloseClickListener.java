package com.caltetor.client.android.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

/**
 * Click listener of the close button: shrinks the layout away.
 */
final class CloseClickListener implements View.OnClickListener {
	// view to perform the close action
	private final RelativeLayout layout;
	final BrowserView browser;

	CloseClickListener(BrowserView browser, RelativeLayout layout) {
		this.browser = browser;
		this.layout = layout;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v) {
		ScaleAnimation animation = null;

		// Shrinks to zero around the centre over 600 ms. Closing happens in the listener when it
		// ends.
		animation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(600);
		animation.setAnimationListener(new CloseAnimationListener(this, this.layout));
		layout.startAnimation(animation);
	}

}
