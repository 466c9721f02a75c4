package com.caltetor.client.android.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.caltetor.client.android.CaltetorStatusListener;
import com.caltetor.client.android.ad.ui.AbstractDrawableLoader;
import com.caltetor.client.android.ad.fetch.AdClient;
import com.caltetor.client.android.ad.fetch.AdFetcher;

import java.lang.ref.WeakReference;

/**
 * Android view presenting ads fetched from the ad server.
 *
 * Ads are fetched on a background thread, so this view does not block the
 * application while a new ad is being loaded. A shown ad is refreshed after
 * about two minutes as long as the view stays visible.
 */
public class CaltetorView extends RelativeLayout {
	// the AbstractDrawableLoader currently being used
	AbstractDrawableLoader currentAd = null;

	// ad that arrived while the view was not visible
	private AbstractDrawableLoader queuedAd = null;

	private boolean measured = false;

	// #############################################################
	// User settings.
	// #############################################################
	// Observer of Caltetor view
	private CaltetorStatusListener listener;

	// ad state machine
	AdStateMachine adState = new AdStateMachine(this);

	/**
	 * The activity and frame are held weakly so this view does not keep them alive.
	 */
	public final WeakReference activityRef;
	public final Handler handler;
	public final AdClient api;
	public final WeakReference<InvisibleFrame> contentRef;
	private SlideDirection slideDirection = SlideDirection.BOTTOM_TO_TOP;

	/**
	 * Instantiates a new view and adds an invisible frame to the
	 * content of the given activity.
	 *
	 * @param ctx - the activity hosting the view
	 */
	public CaltetorView(Activity ctx, String code, boolean productionMode) {
		super(ctx);
		activityRef = new WeakReference(ctx);
		handler = new Handler();

		// instantiate the API client
		api = new AdClient(productionMode, code, this);

		// fill the parent
		this.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));

		// assign a background of a gradient
		this.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] { Color.BLACK, -10000538 }));

		// The frame starts invisible and fills the activity's content area on top of the existing
		// layout.
		InvisibleFrame fr = new InvisibleFrame(ctx.getApplicationContext());
		ctx.addContentView(fr, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		contentRef = new WeakReference(fr);
	}

	/**
	 * Gets the slide direction.
	 *
	 * @return the slide direction
	 */
	public final SlideDirection getSlideDirection() {
		return this.slideDirection;
	}

	/**
	 * Sets AdState.
	 *
	 * @param newState the new ad state
	 */
	public final void setAdState(int newState) {
		this.adState.setState(newState);
	}

	/**
	 * Called when no ad could be fetched.
	 *
	 * @param responseCode the response code
	 * @param message the message
	 */
	public final void notifyNoFill(final int responseCode, String message) {
	    removeAllViews();
        if ( listener != null ) {
            try {
                listener.onNoFill(responseCode,message);
            } catch ( Exception e ) {
                Log.e("Caltetor", "You have an error in your onNoFill() method: " + e);
            }
        }
		// back to the state without an ad, so a new one may be requested
		adState.setState(5);
	}

	/**
	 * Called when an ad has been successfully fetched. The ad is shown
	 * right away if the view is visible, otherwise it is queued.
	 * 
	 * @param ad the AbstractDrawableLoader that sent the message
	 */
	public final void showAd(AbstractDrawableLoader ad) {
		// remove the view contents (progress spinner if present)
		removeAllViews();

		if ( ad != null ) {
			// The ad is shown only when this view and its direct parent are both visible and the
			// view is attached. Otherwise it is queued.
			boolean viewVisible = super.getVisibility() == View.VISIBLE;

			// true only if the view is attached and its parent view
			// is visible as well
			ViewParent parent = this.getParent();
			boolean parentVisible = false;
			if ( parent == null ) {
				parentVisible = false;
			} else if ( (parent instanceof View) && (((View) parent).getVisibility() != View.VISIBLE) ) {
				parentVisible = false;
			} else if ( viewVisible ) {
				parentVisible = true;
			}

			// flip to the new ad
			if ( parentVisible ) {
				// Queued ads are replayed through showAd by requestFreshAd when it next runs.
				ad.isReady();
			} else {
				// queue the ad
				queuedAd = ad;

				// enter the queued state
				adState.setState(4);

				// fire queued event
                if ( listener != null ) {
                    try {
                        listener.onQuestionAvailable();
                    } catch ( Exception e ) {
                        Log.e("View", "You have an error in your onQuestionAvailable() method: " + e);
                    }
                }
			}
		} else {
			// A null ad drops any queued ad, so it cannot be shown later.
			queuedAd = null;

			// fire up a callback for no fill
			if ( listener != null ) {
                try {
                    listener.onNoFill(3,"SDK error, this should not happen.");
                } catch ( Exception e ) {
                    Log.e("View", "You have an error in your onNoFill() method: " + e);
                }
            }
			// update the state
			adState.setState(5);
		}

		// stash a reference to the displayed ad
		currentAd = ad;
	}

	/**
	 * Sets the slide direction.
	 *
	 * @param direction the new slide direction
	 */
	public final void setSlideDirection(SlideDirection direction) {
		this.slideDirection = direction;
	}
	
	/**
	 * Called by the ad delivery system when a new ad is available. A refresh
	 * is scheduled that fetches the next ad if this view remains visible.
	 * 
	 * @param ad the new ad
	 */
	public final void handleNewAd(AbstractDrawableLoader ad) {
		// change the state to loaded
		adState.setState(1);

		// fire the event
        if ( listener != null ) {
            try {
                listener.onNewAdReceived();
            } catch ( Exception e ) {
                Log.e("View", "You have an error in your onNewAdReceived() method: " + e);
            }
        }

		// schedule the next ad pull...do it every 2 minutes 
		// for now
		long delay = 2 * 60 * 1000;

		// schedule the next ad pull
		handler.postDelayed(new DelayedRefreshTask(this, ad), delay + 1000);
	}

	/**
	 * Checks if is measured.
	 *
	 * @return true, if is measured
	 */
	public final boolean isMeasured() {
		return this.measured;
	}

	/* (non-Javadoc)
	 * @see android.view.View#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float baseWidth = 0.0f;
		float viewWidth = 0.0f;
		float viewHeight = 0.0f;

		// base size of 300x50 density independent pixels
		try {
			Context ctxt = getContext();
			DisplayMetrics metrics = ctxt.getResources().getDisplayMetrics();
			float densityAdjustment = metrics.density;
			// At density 1.5, the width is 450.5 px and the height 75.5 px, which truncates to 75.
			baseWidth = densityAdjustment * 300.0f + 0.5f;
			viewWidth += baseWidth;
			viewHeight += densityAdjustment * 50.0f + 0.5f;
		} catch (Exception ex) {
			ex.printStackTrace();
			baseWidth = 300;

			// set the dimensions
			viewWidth += baseWidth;
			viewHeight += 50;
		}
		// This is a 5% tolerance. At density 1.5 it is 22, which allows widths from 428 to 494 px.
		int tolerance = (int) (baseWidth / 20.0f);

		// constrain the width
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// Clamp the offered width into the range [base - tolerance, base + 2 * tolerance].
		widthSize = (int) Math.min(widthSize, (viewWidth + (tolerance * 2)));
		widthSize = Math.max(widthSize, (int) (viewWidth - tolerance));
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);

		// and the height
		heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) viewHeight, MeasureSpec.EXACTLY);

		// match the dimensions
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Threads waiting on this view for the first measure are woken here, after the flag is
		// set.
		this.measured = true;
		synchronized (this) {
			this.notifyAll();
		}
	}

	/**
	 * Ask the view to request a new ad. If the current ad isn't expired, this
	 * request will be ignored.
	 */
	public void requestFreshAd() {
		// see whether the view's current state allows an ad to be shown
		// and the interval time has not been exceeded
		if ( adState.canShowAd() ) {
			// mark the request as started, clear children and add progress spinner
			adState.setState(0);
			// This removes any ad still shown, and the tap handler it set on this view. The
			// spinner remains until showAd or notifyNoFill clears it.
			removeAllViews();
			setOnClickListener(null);
			ProgressBar spinner = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			spinner.setLayoutParams(layoutParams);
			addView(spinner);

			// stop the current ad
			if ( currentAd != null )
				currentAd.execute();
			// Cleared before showAd so a stale DelayedRefreshTask no longer matches.
			currentAd = null;

			// A queued ad is used before a new fetch, so it is never fetched twice.
			if ( queuedAd != null ) {
				// empty reference
				AbstractDrawableLoader ad = queuedAd;
				queuedAd = null;

				// flip to the new ad
				showAd(ad);
			} else {
				// spawn the ad fetch thread
				AdFetcher fetch = new AdFetcher(this);
				// The fetch runs off the UI thread.
				fetch.start();
			}
		}
	}

	/**
	 * Register an observer
	 *
	 * @param listener
	 */
	public void setListener(CaltetorStatusListener listener) {
		this.listener = listener;
	}
}
