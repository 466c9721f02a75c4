/*
 * Detaches the listener's target from its parent. A null or non-ViewGroup parent throws, and that
 * exception is silently ignored.
 */
package com.caltetor.client.android.ad.ui;

import android.view.ViewGroup;

final class ViewRemover implements Runnable {

	final HintRemoveListener parent;

	ViewRemover(HintRemoveListener parent) {
		this.parent = parent;
	}

	public void run() {
		try {
			((ViewGroup) parent.target.getParent()).removeView(parent.target);
		} catch (Exception ex) {

		}
	}

}
