package com.caltetor.client.android.ad.ui;

import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltetor.client.android.view.CaltetorView;

/**
 * Toggles an overlay beside the left logo: the first click builds and grows it in, and a later
 * click shrinks it away.
 */
final class ResultsToggleListener implements android.view.View.OnClickListener
{
	final TwoOptionTab owner;
	private final CaltetorView view;
	private final float density;

	ResultsToggleListener( TwoOptionTab paramTwoOptionTab, CaltetorView paramCaltetorView, float paramFloat )
	{
		this.owner = paramTwoOptionTab;
		this.view = paramCaltetorView;
		this.density = paramFloat;
	}

	// Shows the info overlay, or shrinks it away when it is already shown.
	public final void onClick( View paramView )
	{
		// The overlay's id is how a later click finds it, so the lookup here and setId below must
		// use the same value.
		View localView1 = this.view.findViewById( 3949438 );
		if ( localView1 == null )
		{
			LinearLayout localLinearLayout = new LinearLayout( paramView.getContext() );
			// The gradient runs from the bottom to the top between the two given colors.
			GradientDrawable localGradientDrawable = new GradientDrawable( GradientDrawable.Orientation.BOTTOM_TOP, new int[] { -16777216, -10000538 } );
			localLinearLayout.setBackgroundDrawable( localGradientDrawable );

			localLinearLayout.setId( 3949438 );
			localLinearLayout.setOrientation( LinearLayout.VERTICAL );
			// Gravity 17 is CENTER, so the three labels sit in the middle of the overlay.
			localLinearLayout.setGravity( 17 );
			RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams( -1, -1 );
			// Sits to the right of the view with id 3949434, which QuestionBanner gives to its
			// left logo image.
			localLayoutParams1.addRule( RelativeLayout.RIGHT_OF, 3949434 );
			// Pulls the overlay 12dp to the left so it overlaps the logo edge. Density 2.0 gives
			// -23.5, which the int cast truncates toward zero to -23.
			localLayoutParams1.setMargins( (int) ( -12.0F * this.density + 0.5F ), 0, 0, 0 );
			localLinearLayout.setLayoutParams( localLayoutParams1 );
			localLinearLayout.setPadding( 5, 3, 5, 3 );
			TextView localTextView1 = new TextView( paramView.getContext() );
			LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams( -1, -2 );
			localTextView1.setLayoutParams( localLayoutParams2 );
			// Gravity 1 is CENTER_HORIZONTAL. The text is white and bold (style 1).
			localTextView1.setGravity( 1 );
			LocalizedStrings.getInstance();
			// Label 1 comes from LocalizedStrings; in DefaultTextResources it is the line saying
			// this is a question, not an ad.
			localTextView1.setText( LocalizedStrings.getLabel( 1 ) );
			localTextView1.setTextColor( -1 );
			localTextView1.setTextSize( 10.0F );
			Typeface localTypeface1 = localTextView1.getTypeface();
			localTextView1.setTypeface( localTypeface1, 1 );
			localLinearLayout.addView( localTextView1 );
			TextView localTextView2 = new TextView( paramView.getContext() );
			LinearLayout.LayoutParams localLayoutParams3 = new LinearLayout.LayoutParams( -1, -2 );
			localTextView2.setLayoutParams( localLayoutParams3 );
			localTextView2.setGravity( 1 );
			LocalizedStrings.getInstance();
			localTextView2.setText( LocalizedStrings.getLabel( 6 ) );
			localTextView2.setTextColor( -1 );
			localTextView2.setTextSize( 10.0F );
			Typeface localTypeface2 = localTextView2.getTypeface();
			localTextView2.setTypeface( localTypeface2, 1 );
			localLinearLayout.addView( localTextView2 );
			TextView localTextView3 = new TextView( paramView.getContext() );
			LinearLayout.LayoutParams localLayoutParams4 = new LinearLayout.LayoutParams( -1, -2 );
			localTextView3.setLayoutParams( localLayoutParams4 );
			localTextView3.setGravity( 1 );
			LocalizedStrings.getInstance();
			localTextView3.setText( LocalizedStrings.getLabel( 7 ) );
			// The third line has no bold style and a different color, so it reads as secondary
			// text.
			localTextView3.setTextColor( -2631721 );
			localTextView3.setTextSize( 10.0F );
			localLinearLayout.addView( localTextView3 );
			// A tap on the overlay itself also shrinks it away, through the same animation as the
			// second branch.
			localLinearLayout.setOnClickListener( new OverlayDismissListener( this ) );
			// Scales the width from 0 to 1 around the left edge, with the pivot at mid-height, so
			// the overlay grows out from the logo side.
			ScaleAnimation localScaleAnimation = new ScaleAnimation( 0.0F, 1.0F, 1.0F, 1.0F, 1, 0.0F, 1, 0.5F );
			localScaleAnimation.setDuration( 500L );
			// It is kept invisible while it is attached, then shown once the animation has
			// started, so it does not appear at full width for one frame.
			localLinearLayout.setVisibility( View.INVISIBLE );
			this.view.addView( localLinearLayout );
			localLinearLayout.startAnimation( localScaleAnimation );
			localLinearLayout.setVisibility( View.VISIBLE );
			return;
		}
		// fillAfter keeps the overlay collapsed after the shrink ends, until
		// RemoveViewAnimationListener2 detaches it.
		ScaleAnimation localScaleAnimation = new ScaleAnimation( 1.0F, 0.0F, 1.0F, 1.0F, 1, 0.0F, 1, 0.5F );
		localScaleAnimation.setDuration( 500L );
		localScaleAnimation.setFillAfter( true );
		localScaleAnimation.setAnimationListener( new RemoveViewAnimationListener2(this.owner, localView1 ) );
		localView1.startAnimation( localScaleAnimation );
	}
}
