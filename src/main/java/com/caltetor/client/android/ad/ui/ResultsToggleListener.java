/*
 * A tap toggles an info overlay on the host view. The first tap builds a vertical panel of three
 * centred labels and grows it out from its left edge. A later tap shrinks the existing panel and
 * hands it to OverlayRemoveListener to be detached. Whether the panel exists is decided by looking
 * it up through its fixed id, so that id must stay unique within the view.
 */
package com.caltetor.client.android.ad.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltetor.client.android.view.CaltetorView;

final class ResultsToggleListener implements android.view.View.OnClickListener
{
	final TwoOptionTab owner;
	private final CaltetorView view;
	/**
	 * Display density, used to turn the overlay's 12 dp overlap into pixels.
	 */
	private final float density;

	ResultsToggleListener( TwoOptionTab owner, CaltetorView view, float density )
	{
		this.owner = owner;
		this.view = view;
		this.density = density;
	}

	// Shows the info overlay, or shrinks it away when it is already shown.
	public final void onClick( View v )
	{
		// Id 3949438 marks the overlay. A null result means it is not currently attached, so this
		// tap builds it.
		View overlay = this.view.findViewById( 3949438 );
		if ( overlay == null )
		{
			LinearLayout newOverlay = new LinearLayout( v.getContext() );
			// The gradient runs from black at the bottom to the second colour at the top.
			newOverlay.setBackgroundDrawable( new GradientDrawable( GradientDrawable.Orientation.BOTTOM_TOP, new int[] { Color.BLACK, -10000538 } ) );

			newOverlay.setId( 3949438 );
			newOverlay.setOrientation( LinearLayout.VERTICAL );
			// The three labels sit in the middle of the overlay.
			newOverlay.setGravity( Gravity.CENTER );
			RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT );
			overlayParams.addRule( RelativeLayout.RIGHT_OF, 3949434 );
			// A negative left margin slides the overlay 12 dp back over the logo. The cast
			// truncates toward zero, so density 1.5 gives -18 + 0.5 = -17.5, which becomes -17 px.
			overlayParams.setMargins( (int) ( -12.0F * this.density + 0.5F ), 0, 0, 0 );
			newOverlay.setLayoutParams( overlayParams );
			newOverlay.setPadding( 5, 3, 5, 3 );
			TextView noticeText = new TextView( v.getContext() );
			noticeText.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT ) );
			noticeText.setGravity( Gravity.CENTER_HORIZONTAL );
			LocalizedStrings.getInstance();
			// With the built-in resources, labels 1, 6 and 7 are the three texts set in
			// DefaultTextResources.
			noticeText.setText( LocalizedStrings.getLabel( 1 ) );
			noticeText.setTextColor( Color.WHITE );
			noticeText.setTextSize( 10.0F );
			noticeText.setTypeface( noticeText.getTypeface(), Typeface.BOLD );
			newOverlay.addView( noticeText );
			TextView aboutText = new TextView( v.getContext() );
			aboutText.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT ) );
			aboutText.setGravity( Gravity.CENTER_HORIZONTAL );
			LocalizedStrings.getInstance();
			aboutText.setText( LocalizedStrings.getLabel( 6 ) );
			aboutText.setTextColor( Color.WHITE );
			aboutText.setTextSize( 10.0F );
			aboutText.setTypeface( aboutText.getTypeface(), Typeface.BOLD );
			newOverlay.addView( aboutText );
			TextView moreText = new TextView( v.getContext() );
			moreText.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT ) );
			moreText.setGravity( Gravity.CENTER_HORIZONTAL );
			LocalizedStrings.getInstance();
			moreText.setText( LocalizedStrings.getLabel( 7 ) );
			moreText.setTextColor( -2631721 );
			moreText.setTextSize( 10.0F );
			newOverlay.addView( moreText );
			// Tapping the overlay itself also shrinks and removes it, through
			// OverlayDismissListener.
			newOverlay.setOnClickListener( new OverlayDismissListener( this ) );
			// Scales x from 0 to 1 around the left edge at mid-height, so the panel unrolls to the
			// right over 500 ms.
			ScaleAnimation grow = new ScaleAnimation( 0.0F, 1.0F, 1.0F, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F );
			grow.setDuration( 500L );
			newOverlay.setVisibility( View.INVISIBLE );
			this.view.addView( newOverlay );
			newOverlay.startAnimation( grow );
			newOverlay.setVisibility( View.VISIBLE );
			return;
		}
		// fillAfter keeps the overlay collapsed after the shrink ends, until
		// OverlayRemoveListener detaches it.
		ScaleAnimation shrink = new ScaleAnimation( 1.0F, 0.0F, 1.0F, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F );
		shrink.setDuration( 500L );
		shrink.setFillAfter( true );
		// The removal listener keeps the collapsed overlay attached for a further 300 ms before
		// detaching it.
		shrink.setAnimationListener( new OverlayRemoveListener(this.owner, overlay ) );
		overlay.startAnimation( shrink );
	}
}
