/*
 * A question banner that builds its own row of views inside the host view. attachData queues a
 * PanelShowRunnable on the view's handler with the content frame and response. isReady lays out a
 * logo, a right-hand spacer and two white text lines, wires the tap handlers, and reports the
 * banner to the view through handleNewAd. Both do nothing, or return false, when the view or
 * content-frame reference yields null.
 */
package com.caltetor.client.android.ad.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltetor.client.android.view.BrowserView;
import com.caltetor.client.android.view.CloseCallback;
import com.caltetor.client.android.view.InvisibleFrame;
import com.caltetor.client.android.view.CaltetorView;

public final class QuestionBanner extends AbstractDrawableLoader
{
	/**
	 * Close handler for this banner. It hides and empties the content frame, sets ad state 5 and
	 * requests a fresh ad.
	 */
	CloseCallback callback = new QuestionBannerCallback( this );
	/**
	 * A new instance is created by each isReady call that gets past both null checks.
	 */
	BrowserView spinner;
	private String title;
	private String subtitle;

	public QuestionBanner( CaltetorView view, String id, String title, String subtitle )
	{
		// The title is passed to the superclass and also kept here.
		super( view, id, title );
		this.title = title;
		this.subtitle = subtitle;
	}

	@Override
	public final int getType()
	{
		return 4;
	}

	@Override
	public final void attachData( AdResponse ad )
	{
		// The work is queued on the view's handler rather than done in this call. Nothing is
		// posted if either lookup yields null.
		CaltetorView view = this.viewRef.get();
		if ( view != null )
		{
			InvisibleFrame frame = view.contentRef.get();
			if ( frame != null )
				view.handler.post( new PanelShowRunnable( this, frame, ad ) );
		}
	}

	@Override
	public final boolean isReady()
	{
		CaltetorView view = this.viewRef.get();
		boolean ready;
		// Returns false when the view reference is empty, and likewise on the next level when the
		// content frame is empty. Each call that gets past both checks adds four more child views
		// to the host.
		if ( view == null )
			ready = false;
		else
		{
			InvisibleFrame panel = view.contentRef.get();
			if ( panel == null )
				ready = false;
			else
			{
				float scale = view.getContext().getResources().getDisplayMetrics().density;
				this.spinner = new BrowserView( panel.getContext() );
				// The logo takes the parent's full height and its image's width. It is pinned left
				// with a 3 px right margin.
				RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.FILL_PARENT );
				ImageView logo = new ImageView( view.getContext() );
				logo.setScaleType( ImageView.ScaleType.FIT_XY );
				// These fixed ids let the text views place themselves with RIGHT_OF, LEFT_OF and
				// BELOW. 3949434 is the logo, 3949437 the spacer, 3949436 the title and 3949435
				// the subtitle. ResultsToggleListener also anchors its overlay to 3949434.
				logo.setId( 3949434 );
				logoParams.addRule( RelativeLayout.ALIGN_PARENT_LEFT );
				logoParams.setMargins( 0, 0, 3, 0 );
				logo.setLayoutParams( logoParams );
				logo.setImageDrawable( loadDrawable( "left_side_logo.png" ) );
				view.addView( logo );
				logo.setOnClickListener( new HintToggleListener( this, view, scale ) );
				ImageView spacer = new ImageView( view.getContext() );
				spacer.setId( 3949437 );
				RelativeLayout.LayoutParams spacerParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
				spacerParams.addRule( RelativeLayout.ALIGN_PARENT_RIGHT );
				spacerParams.setMargins( 3, 0, 0, 0 );
				spacer.setLayoutParams( spacerParams );
				view.addView( spacer );
				TextView titleView = new TextView( view.getContext() );
				titleView.setId( 3949436 );
				titleView.setText( this.title );
				titleView.setTextSize( 14.0F );
				titleView.setTextColor( Color.WHITE );
				RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
				titleView.setTypeface( titleView.getTypeface(), Typeface.BOLD );
				// The title spans the gap between logo and spacer at the top, in bold 14 sp white
				// text centred both ways.
				titleParams.addRule( RelativeLayout.RIGHT_OF, 3949434 );
				titleParams.addRule( RelativeLayout.LEFT_OF, 3949437 );
				titleParams.addRule( RelativeLayout.ALIGN_PARENT_TOP );
				titleParams.setMargins( 0, 5, 0, 0 );
				titleView.setLayoutParams( titleParams );
				titleView.setGravity( Gravity.CENTER );
				view.addView( titleView );
				TextView subtitleView = new TextView( view.getContext() );
				subtitleView.setId( 3949435 );
				subtitleView.setText( this.subtitle );
				subtitleView.setTextSize( 10.0F );
				subtitleView.setTextColor( Color.WHITE );
				RelativeLayout.LayoutParams subtitleParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
				subtitleParams.addRule( RelativeLayout.RIGHT_OF, 3949434 );
				subtitleParams.addRule( RelativeLayout.LEFT_OF, 3949437 );
				subtitleParams.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM );
				// Aligning to the parent's bottom while also sitting below the title makes the
				// subtitle fill the remaining height. Its text hangs from the top of that space.
				subtitleParams.addRule( RelativeLayout.BELOW, 3949436 );
				subtitleParams.setMargins( 0, 5, 0, 0 );
				subtitleView.setLayoutParams( subtitleParams );
				subtitleView.setGravity( Gravity.TOP | Gravity.CENTER_HORIZONTAL );
				view.addView( subtitleView );
				// Taps anywhere on the host view go to a TaskStartListener for this banner. The
				// view is told of the new ad only after every child has been added.
				view.setOnClickListener( new TaskStartListener( this, view, this ) );
				view.handleNewAd( this );
				ready = true;
			}
		}
		return ready;
	}

	@Override
	public final int getProgress()
	{
		return 0;
	}

	@Override
	public final void execute()
	{
	}
}
