/*
 * Removes the listener's view from its parent group. If the view has no parent, the resulting
 * exception is swallowed and nothing happens.
 */
package com.caltetor.client.android.ad.ui;

import android.view.ViewGroup;

final class RemoveViewTask implements Runnable {

	final RemoveViewAnimationListener listener;

	RemoveViewTask(RemoveViewAnimationListener removeViewAnimationListener) {
		listener = removeViewAnimationListener;
	}


	@Override
	public final void run() {
		try {
			((ViewGroup) listener.view.getParent()).
			removeView(
					listener.view);
		} catch (Exception e) {
		}
	}
}
