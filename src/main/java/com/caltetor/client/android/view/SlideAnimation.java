/*
 * Animates a LevelBar from one value to another by calling its setValue with the interpolated
 * value on each frame.
 */
package com.caltetor.client.android.view;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class SlideAnimation extends Animation {
	// current offset
	int currentOffset;

	// start and end values
	int from;

	int to;

	LevelBar target;

	public SlideAnimation(LevelBar levelbar, int from, int to) {
		this.currentOffset = 0;
		this.target = levelbar;
		this.from = from;
		this.to = to;
	}

	/* (non-Javadoc)
	 * @see android.view.animation.Animation#applyTransformation(float, android.view.animation.Transformation)
	 */
	@Override
	protected final void applyTransformation(float interpolatedTime, Transformation transform) {
		// The cast truncates toward zero: from 10 to 50 at time 0.5 gives offset 20 and value 30.
		currentOffset = (int) (((to - from) * interpolatedTime));
		// set the value
		target.setValue(from + currentOffset);
	}
}
