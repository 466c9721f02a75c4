package com.caltetor.client.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * The Class ArrowView.
 */
final class ArrowView extends View {
	// width, height of arrow
	private int width;

	private int height;
	final LabelBar owner;

	/**
	 * Instantiates a new arrow view.
	 *
	 * @param owner the owner of this view
	 * @param ctxt the context
	 */
	public ArrowView(LabelBar owner, Context ctxt) {
		super(ctxt);
		this.owner = owner;
		// At density 2 the arrow is 40x20 px.
		this.width = (int) ((20.0f * this.owner.density) + 0.5f);
		this.height = (int) ((10.0f * this.owner.density) + 0.5f);
	}

	/* (non-Javadoc)
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected final void onDraw(Canvas canvas) {

		// Text above (2) means the arrow points down toward the content below. Otherwise it points
		// up.
		if ( this.owner.textPosition == 2 ) {
			// create the drawable and all the necessary paint tools for
			// filling it
			Paint paint = new Paint();
			paint.setColor(this.owner.backgroundColor);
			paint.setStyle(Paint.Style.FILL);
			paint.setAntiAlias(true);

			Path drawPath = new Path();
			drawPath.setFillType(Path.FillType.EVEN_ODD);

			// establish the top left of the bounding rectangle at 0,0
			drawPath.moveTo(0, 0);

			// go to the middle of the bottom side of the rectangle
			drawPath.lineTo((width / 2), height);

			// go to the top right of the rectangle
			drawPath.lineTo(width, 0);

			// and back to the top left corner to close 
			// the path
			drawPath.lineTo(0, 0);

			drawPath.close();

			// fill the path
			canvas.drawPath(drawPath, paint);
		} else {
			// create the drawable and all the necessary paint tools for
			// filling it
			Paint paint = new Paint();
			paint.setColor(this.owner.backgroundColor);
			paint.setStyle(Paint.Style.FILL);
			paint.setAntiAlias(true);

			Path drawPath = new Path();
			drawPath.setFillType(Path.FillType.EVEN_ODD);

			// establish the bottom left of the bounding rectangle
			drawPath.moveTo(0, height);

			// go to the top halfway point of the rectangle
			drawPath.lineTo((width / 2), 0);

			// go to the bottom right of the rectangle
			drawPath.lineTo(width, height);

			// and back to the bottom left corner to close 
			// the path
			drawPath.lineTo(0, height);

			drawPath.close();

			// fill the path
			canvas.drawPath(drawPath, paint);
		}

	}

	/* (non-Javadoc)
	 * @see android.view.View#onMeasure(int, int)
	 */
	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's constraints are ignored, so the arrow always takes its density-scaled size.
		this.setMeasuredDimension(width, height);
	}
}
