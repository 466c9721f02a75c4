package com.caltetor.client.android.view;

import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

/**
 * Animates the progress of a bar (e.g. a SeekBar) from `from` to `to`; the twin of SlideAnimation.
 * The handler is that of the bar's thread, where applyTransformation already runs.
 */
public final class ProgressAnimation extends Animation {
	// start and end values
	int from;

	/**
	 * to may be lower than from, and the bar then runs down.
	 */
	int to;

	ProgressBar target;

	/**
	 * The handler argument is not stored. The cast truncates, so the progress reaches to only when
	 * the interpolated time is 1.
	 */
	public ProgressAnimation(ProgressBar bar, int from, int to, Handler handler) {
		this.target = bar;
		this.from = from;
		this.to = to;
	}

	/* (non-Javadoc)
	 * @see android.view.animation.Animation#applyTransformation(float, android.view.animation.Transformation)
	 */
	@Override
	protected final void applyTransformation(float interpolatedTime, Transformation transform) {
		// For example, with from 75, to 25 and time 0.5, the progress is 50.
		target.setProgress(from + (int) ((to - from) * interpolatedTime));
	}
}
