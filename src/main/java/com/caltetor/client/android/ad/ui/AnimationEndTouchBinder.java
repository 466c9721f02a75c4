/*
 * When an animation ends, puts the stored touch listener back on the slider and hands the second
 * loader to the view as its new ad.
 */
package com.caltetor.client.android.ad.ui;

import android.view.animation.Animation;
import android.widget.SeekBar;

import com.caltetor.client.android.view.CaltetorView;

final class AnimationEndTouchBinder extends AdBaseListener {

	final SliderTab owner;
	private final SeekBar slider;
	private final SliderTab touchListener;
	private final CaltetorView adView;
	private final AbstractDrawableLoader ad;

	AnimationEndTouchBinder(SliderTab base, AbstractDrawableLoader loader,
			SeekBar seekBar, SliderTab touchTask, CaltetorView view, AbstractDrawableLoader loader2) {
		// The first loader goes to AdBaseListener, and the second is the one passed to
		// handleNewAd; the two need not be the same object.
		super(loader);
		owner = base;
		slider = seekBar;
		touchListener = touchTask;
		adView = view;
		ad = loader2;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		slider.setOnTouchListener(touchListener);
		adView.handleNewAd(ad);
	}
}
