/*
 * Builds a text banner in a CaltetorView reached through viewRef. isReady() empties the view's
 * InvisibleFrame, adds a left logo, a right arrow and a title and subtitle between them, sets the
 * click handlers and passes itself to handleNewAd. It returns false if either reference is gone.
 * attachData() sets ad state 5, opens the response's image URL in an ACTION_VIEW intent and posts
 * a ReloadAdTask.
 */
package com.caltetor.client.android.ad.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltetor.client.android.view.InvisibleFrame;
import com.caltetor.client.android.view.CaltetorView;

public final class TextAdCreative extends
		AbstractDrawableLoader {

	private String title; // top
	private String subtitle; // bottom
	
	public TextAdCreative(CaltetorView view,
			String adId,
			String title,
			String desc) {
		// The title also goes to the base constructor; both strings are kept for the TextViews
		// built in isReady().
		super(view, adId, title);
		this.title = title;
		this.subtitle = desc;
	}

	@Override
	public final void execute() {}

	@Override
	public final int getType() {
		return 3;
	}

	@Override
	public final void attachData(
			AdResponse response) {
		CaltetorView view = (CaltetorView)
			viewRef.get();
		if (view != null) {
			view.setAdState(5);
			Intent i = new Intent(Intent.ACTION_VIEW); 
			i.setData(Uri.
					parse(response.getImageUrl())); 
			view.getContext().startActivity(i);
			// Posting defers the fresh-ad request to a later pass of the view's handler, after
			// startActivity has returned.
			view.handler.post(new ReloadAdTask(this, view));
		}
	}

	@Override
	public final boolean isReady() {
		CaltetorView view = (CaltetorView) viewRef.get();
		if(view == null) {
			return false;
		} 
		InvisibleFrame invisibleFrame = (InvisibleFrame)
			view.
			contentRef
			.get();
		if (invisibleFrame == null) {
			return false;
		} else {
			// Only the frame's children are cleared; the banner views below are added to the ad
			// view itself.
			invisibleFrame.removeAllViews();
		}
		float density = view
					.
					getContext()
					.
					getResources().
					getDisplayMetrics().
				density;
		String resolution = "";
		// Only an exact density picks a suffix. 0.75 gives left_side_logo_ldpi.png, 1.5 gives
		// left_side_logo_hdpi.png, and any other value, such as 1.0 or 2.0, gives
		// left_side_logo.png.
		if (density == 0.75f) {
			resolution = "_ldpi";
		} else if (density == 1.5f) {
			resolution = "_hdpi";
		}
		// LEFT LOGO
		ImageView logo = new ImageView(view
				.getContext());
		logo.setScaleType(ImageView.ScaleType.FIT_XY);
		// The relative rules below refer to the fixed ids 3949434 (logo), 3949437 (arrow), 3949436
		// (title) and 3949435 (subtitle). ExpandPanelClickListener also anchors its panel to the
		// logo id.
		logo.setId(3949434);
		RelativeLayout.LayoutParams logoParams =
		      new RelativeLayout.LayoutParams(
		              RelativeLayout.LayoutParams.WRAP_CONTENT,
		              RelativeLayout.LayoutParams.FILL_PARENT);
		logoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		logoParams.setMargins(0, 0, 3, 0);
		logo.setLayoutParams(logoParams);
		String imageName = 
			("left_side_logo" + resolution + ".png");
		view.getContext();
		logo.
			setImageDrawable(
			loadDrawable(imageName));
		view.addView(logo);
		logo.setOnClickListener(
				new ExpandPanelClickListener(this, view, density));
		
		// EXPANSION ARROW (RIGHT)
		ImageView arrowIcon2 = new ImageView(view.getContext());
		arrowIcon2.setId(3949437);
		RelativeLayout.LayoutParams arrowLayout2 =
		      new RelativeLayout.LayoutParams(
		              RelativeLayout.LayoutParams.WRAP_CONTENT,
		              RelativeLayout.LayoutParams.WRAP_CONTENT);
		arrowLayout2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		arrowLayout2.setMargins(3, 0, 0, 0);
		arrowIcon2.setLayoutParams(arrowLayout2);
		view.addView(arrowIcon2);
		
		// BANNER TITLE
		TextView titleView = new TextView(view
				.getContext());
		titleView.setId(3949436);
		titleView.setText(title);
		titleView.setTextSize(14);
		titleView.setTextColor(Color.WHITE);
		titleView.setTypeface(titleView.getTypeface(),
				Typeface.BOLD);
		RelativeLayout.LayoutParams titleParams =
			new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, 
					RelativeLayout.LayoutParams.WRAP_CONTENT);
		// between the left logo and the right arrow
		titleParams.addRule(RelativeLayout.RIGHT_OF, 3949434);
		titleParams.addRule(RelativeLayout.LEFT_OF, 3949437);
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		titleParams.setMargins(0, 5, 0, 0);
		titleView.setLayoutParams(titleParams);
		titleView.setGravity(Gravity.CENTER);
		view.addView(titleView);
		
		// BANNER SUBTITLE
		TextView subtitleView = new TextView(view
				.getContext());
		subtitleView.setId(3949435);
		subtitleView.setTextSize(10);
		subtitleView.setText(subtitle);
		subtitleView.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams subtitleParams =
			new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, 
					RelativeLayout.LayoutParams.WRAP_CONTENT);
		subtitleParams.addRule(RelativeLayout.RIGHT_OF, 3949434);
		subtitleParams.addRule(RelativeLayout.LEFT_OF, 3949437);
		// Being both below the title and bottom-aligned, the subtitle stretches over the rest of
		// the height. Its TOP gravity keeps the text just under the title.
		subtitleParams.addRule(
				RelativeLayout.ALIGN_PARENT_BOTTOM);
		subtitleParams.addRule(
				RelativeLayout.BELOW, 
				3949436);
		subtitleParams.setMargins(0, 5, 0, 0);
		subtitleView.setLayoutParams(subtitleParams);
		subtitleView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		view.addView(subtitleView);
		// A tap anywhere on the banner goes to BannerReloadClickListener, which sets state 6 and
		// starts a SubmitAnswerTask with this creative.
		view.setOnClickListener(
				new BannerReloadClickListener(this, view, this));
		view.handleNewAd(this);
		return true;
	}

	@Override
	public final int getProgress() {
		return 0;
	}

}
