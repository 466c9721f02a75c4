/*
 * Handles a tap that expands the results. The view moves to ad state 3, and the tap handlers are
 * removed from both the view and the image so the tap cannot be repeated. A centred spinner, held
 * by the tab, is then added to the view. A LoadingRunnable is posted to the view's handler and
 * later calls showExpandedResults with the tab and the stored response.
 */
package com.caltetor.client.android.ad.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.caltetor.client.android.view.CaltetorView;

final class LoadingClickListener implements android.view.View.OnClickListener
{
	final TwoOptionTab owner;
	private final CaltetorView view;
	private final ImageView imageView;
	private final float scale;
	private final AdResponse result;

	LoadingClickListener( TwoOptionTab twoOptionTab, CaltetorView caltetorView, ImageView paramImageView, float paramFloat, AdResponse adResponse )
	{
		this.owner = twoOptionTab;
		this.view = caltetorView;
		this.imageView = paramImageView;
		this.scale = paramFloat;
		this.result = adResponse;
	}

	public final void onClick( View paramView )
	{
		this.view.setAdState( 3 );
		this.view.setOnClickListener( null );
		this.imageView.setOnClickListener( null );
		this.owner.loadingBar = new ProgressBar( this.view.getContext() );
		// The spinner side is 35 density-independent pixels, rounded to the nearest pixel. For
		// example, with scale 1.5, 35 × 1.5 + 0.5 = 53 px.
		RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams( (int) ( 35.0F * this.scale + 0.5F ), (int) ( 35.0F * this.scale + 0.5F ) );
		localLayoutParams.addRule( RelativeLayout.CENTER_IN_PARENT );
		this.owner.loadingBar.setLayoutParams( localLayoutParams );
		this.owner.loadingBar.setPadding( 5, 5, 5, 5 );
		this.view.addView( this.owner.loadingBar );
		// The 100 ms delay lets the spinner be drawn before the heavier work in showExpandedResults runs
		// on the handler.
		this.view.handler.postDelayed( new LoadingRunnable(this, this.result ), 100L );
	}
}
