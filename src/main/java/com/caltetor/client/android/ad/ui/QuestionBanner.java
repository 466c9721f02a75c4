package com.caltetor.client.android.ad.ui;

import android.graphics.Typeface;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltetor.client.android.view.BrowserView;
import com.caltetor.client.android.view.CloseCallback;
import com.caltetor.client.android.view.InvisibleFrame;
import com.caltetor.client.android.view.CaltetorView;

/**
 * A question banner made of a left logo, a right image slot and a title above a subtitle. Type 4.
 */
public final class QuestionBanner extends AbstractDrawableLoader
{
	/**
	 * The callback hides and empties the content frame and then requests a fresh ad.
	 */
	CloseCallback callback = new QuestionBannerCallback( this );
	BrowserView spinner;
	private String title;
	private String subtitle;

	public QuestionBanner( CaltetorView paramCaltetorView, String paramString1, String paramString2, String paramString3 )
	{
		// paramString2 is passed to the superclass and also kept as the title.
		super( paramCaltetorView, paramString1, paramString2 );
		this.title = paramString2;
		this.subtitle = paramString3;
	}

	@Override
	public final int getType()
	{
		return 4;
	}

	@Override
	public final void attachData( AdResponse ad )
	{
		// Both references can be cleared, so each is checked. If either is null, the data is
		// dropped.
		CaltetorView localCloseFrame = (CaltetorView) this.viewRef.get();
		if ( localCloseFrame != null )
		{
			InvisibleFrame localInnerFrame = (InvisibleFrame) localCloseFrame.contentRef.get();
			if ( localInnerFrame != null )
				localCloseFrame.handler.post( new PanelShowRunnable( this, localInnerFrame, ad ) );
		}
	}

	@Override
	public final boolean isReady()
	{
		// Builds the banner views. It returns false without building anything when the view or its
		// content frame is gone.
		CaltetorView localView = (CaltetorView) this.viewRef.get();
		boolean ready;
		if ( localView == null )
			ready = false;
		else
		{
			InvisibleFrame panel = (InvisibleFrame) localView.contentRef.get();
			if ( panel == null )
				ready = false;
			else
			{
				float scale = localView.getContext().getResources().getDisplayMetrics().density;
				this.spinner = new BrowserView( panel.getContext() );
				RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams( -2, -1 );
				ImageView localImageView = new ImageView( localView.getContext() );
				localImageView.setScaleType( ImageView.ScaleType.FIT_XY );
				// The other views and ResultsToggleListener's overlay position themselves against
				// this id, so it must stay unique within the view.
				localImageView.setId( 3949434 );
				localLayoutParams1.addRule( RelativeLayout.ALIGN_PARENT_LEFT );
				localLayoutParams1.setMargins( 0, 0, 3, 0 );
				localImageView.setLayoutParams( localLayoutParams1 );
				localView.getContext();
				localImageView.setImageDrawable( loadDrawable( "left_side_logo.png" ) );
				localView.addView( localImageView );
				// A tap on the logo toggles the hint, using the screen density for sizing.
				localImageView.setOnClickListener( new HintToggleListener( this, localView, scale ) );
				ImageView localImageView3 = new ImageView( localView.getContext() );
				// The empty right image sets the right edge for the title and subtitle.
				localImageView3.setId( 3949437 );
				RelativeLayout.LayoutParams localLayoutParams3 = new RelativeLayout.LayoutParams( -2, -2 );
				localLayoutParams3.addRule( RelativeLayout.ALIGN_PARENT_RIGHT );
				localLayoutParams3.setMargins( 3, 0, 0, 0 );
				localImageView3.setLayoutParams( localLayoutParams3 );
				localView.addView( localImageView3 );
				TextView localTextView1 = new TextView( localView.getContext() );
				localTextView1.setId( 3949436 );
				localTextView1.setText( this.title );
				localTextView1.setTextSize( 14.0F );
				localTextView1.setTextColor( -1 );
				RelativeLayout.LayoutParams localLayoutParams4 = new RelativeLayout.LayoutParams( -2, -2 );
				Typeface localTypeface = localTextView1.getTypeface();
				localTextView1.setTypeface( localTypeface, 1 );
				// The title spans the space between the logo and the right image.
				localLayoutParams4.addRule( RelativeLayout.RIGHT_OF, 3949434 );
				localLayoutParams4.addRule( RelativeLayout.LEFT_OF, 3949437 );
				localLayoutParams4.addRule( RelativeLayout.ALIGN_PARENT_TOP );
				localLayoutParams4.setMargins( 0, 5, 0, 0 );
				localTextView1.setLayoutParams( localLayoutParams4 );
				// Gravity 17 is CENTER.
				localTextView1.setGravity( 17 );
				localView.addView( localTextView1 );
				TextView localTextView2 = new TextView( localView.getContext() );
				localTextView2.setId( 3949435 );
				localTextView2.setText( this.subtitle );
				localTextView2.setTextSize( 10.0F );
				localTextView2.setTextColor( -1 );
				RelativeLayout.LayoutParams localLayoutParams5 = new RelativeLayout.LayoutParams( -2, -2 );
				localLayoutParams5.addRule( RelativeLayout.RIGHT_OF, 3949434 );
				localLayoutParams5.addRule( RelativeLayout.LEFT_OF, 3949437 );
				localLayoutParams5.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM );
				// With both ALIGN_PARENT_BOTTOM and BELOW, the subtitle fills the space from under
				// the title to the bottom.
				localLayoutParams5.addRule( RelativeLayout.BELOW, 3949436 );
				localLayoutParams5.setMargins( 0, 5, 0, 0 );
				localTextView2.setLayoutParams( localLayoutParams5 );
				// Gravity 49 is TOP combined with CENTER_HORIZONTAL.
				localTextView2.setGravity( 49 );
				localView.addView( localTextView2 );
				// A tap anywhere on the banner starts the task. This banner acts both as the ad
				// and as the option passed in.
				localView.setOnClickListener( new TaskStartListener( this, localView, this ) );
				// handleNewAd is called only after every child has been added.
				localView.handleNewAd( this );
				ready = true;
			}
		}
		return ready;
	}

	@Override
	public final int getProgress()
	{
		// Always 0. This type reports no progress, and execute does nothing.
		return 0;
	}

	@Override
	public final void execute()
	{
	}
}
