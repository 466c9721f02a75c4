package com.caltetor.client.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of `steps` stars showing a value from 0 to 100: the stars are lit in proportion to the
 * value. While enabled, a touch picks a value (a whole number of stars) and tells the listener.
 */
public final class LevelBar extends View {
	private final Drawable on;
	private final Drawable off;
	private final int steps;
	private int value;
	private ValueListener listener;

	public LevelBar(Context context, Drawable on, Drawable off, int steps) {
		super(context);
		this.on = on;
		this.off = off;
		this.steps = steps;
	}

	/**
	 * Shows the value (0..100); the listener is not told.
	 */
	public final void setValue(int value) {
		// Out-of-range input is clamped, so -5 shows as 0 and 150 shows as 100.
		this.value = Math.max(0, Math.min(100, value));
		invalidate();
	}

	public final void setListener(ValueListener listener) {
		this.listener = listener;
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size comes only from the off drawable, and on is drawn into the same bounds. The
		// measure specs are ignored.
		setMeasuredDimension(steps * off.getIntrinsicWidth(), off.getIntrinsicHeight());
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		int w = off.getIntrinsicWidth();
		int h = off.getIntrinsicHeight();
		for (int i = 0; i < steps; i++) {
			off.setBounds(i * w, 0, (i + 1) * w, h);
			off.draw(canvas);
		}
		// the lit part covers value% of the row
		canvas.save();
		// The clip width uses integer arithmetic. With 5 stars of 40 px at value 60, 5 * 40 * 60 /
		// 100 = 120 px, which lights three stars.
		canvas.clipRect(0, 0, steps * w * value / 100, h);
		for (int i = 0; i < steps; i++) {
			on.setBounds(i * w, 0, (i + 1) * w, h);
			on.draw(canvas);
		}
		canvas.restore();
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		// the touched star and all stars left of it are lit
		int star = (int) (event.getX() * steps / Math.max(1, getWidth())) + 1;
		// With 5 steps, a touch in the third fifth gives star 3 and a value of 3 * 100 / 5 = 60.
		// With 3 steps, 2 stars give 66.
		setValue(Math.min(steps, Math.max(1, star)) * 100 / steps);
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// One pick per touch: the bar stays disabled until its owner enables it again after the
			// answer has been handled.
			setEnabled(false);
			if (listener != null) {
				// The listener gets the clamped value, which lies in 0..100.
				listener.onValueChanged(value);
			}
		}
		return true;
	}
}
