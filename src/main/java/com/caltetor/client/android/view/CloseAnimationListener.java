package com.caltetor.client.android.view;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

/**
 * Listener of the close animation: hides the layout once the animation
 * has ended and notifies the browser's callback.
 */
final class CloseAnimationListener implements Animation.AnimationListener {
	// view to perform the close action
	private final RelativeLayout layout;
	/**
	 * Gives access to the browser's web view and callback once the animation finishes.
	 */
	final CloseClickListener parent;

	CloseAnimationListener(CloseClickListener parent, RelativeLayout layout) {
		this.parent = parent;
		this.layout = layout;
	}

	/* (non-Javadoc)
	 * @see android.view.animation.Animation.AnimationListener#onAnimationEnd(android.view.animation.Animation)
	 */
	@Override
	public final void onAnimationEnd(Animation animation) {
		// kill the loading of the webview
		parent.browser.webView.loadUrl("");

		// hide the top view
		layout.setVisibility(View.INVISIBLE);

		// notify the callback
		if ( parent.browser.callback != null )
			parent.browser.callback.onClosed();
	}

	/* (non-Javadoc)
	 * @see android.view.animation.Animation.AnimationListener#onAnimationRepeat(android.view.animation.Animation)
	 */
	@Override
	public final void onAnimationRepeat(Animation animation) {
		// Nothing is needed per repeat.
		;
	}

	/* (non-Javadoc)
	 * @see android.view.animation.Animation.AnimationListener#onAnimationStart(android.view.animation.Animation)
	 */
	@Override
	public final void onAnimationStart(Animation animation) {
		;
	}
}
