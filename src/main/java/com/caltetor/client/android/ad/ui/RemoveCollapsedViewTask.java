/*
 * Detaches the listener's view from its parent. Any failure is ignored, such as a view that was
 * already removed and so has no parent.
 */
package com.caltetor.client.android.ad.ui;

import android.view.ViewGroup;

final class RemoveCollapsedViewTask implements Runnable {

	final CollapseAnimationListener listener;

	RemoveCollapsedViewTask(CollapseAnimationListener collapseAnimationListener) {
		listener = collapseAnimationListener;
	}

	@Override
	public final void run() {
		try {
			((ViewGroup) listener.view.getParent()).
			removeView(listener.view);
		} catch (Exception e) {
			// do nothing
		}
	}
}
