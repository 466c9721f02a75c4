/*
 * Drives each of the five ad types through a CaltetorView that SdkHost places in an activity. The
 * slider and two-option polls come from mock mode, where mockType fixes the type. The rating, text
 * and survey ads come from the AdServerStandIn, kept in server so stopServer can stop it after
 * each test. Each test shows an ad, taps or clicks it, then lets looper time pass or awaits the
 * worker threads. It then checks texts, widget states, started intents or counts of coloured pixel
 * columns drawn under native graphics.
 */
package com.caltetor.client.android.ad.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.caltetor.client.android.view.BrowserView;
import com.caltetor.client.android.view.LevelBar;
import com.caltetor.client.android.view.SdkHost;
import com.caltetor.client.android.view.SlideAnimation;

import adserver.AdServerStandIn;
import adserver.AdServerStandIn.Ad;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The five ad types, each through a CaltetorView in an activity as a host app joins them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdTypesTest {
	/**
	 * The exact colour SdkHost.columns counts as a filled star; a pixel that differs in any
	 * channel is not counted.
	 */
	private static final int GOLD = 0xFFF5C518;
	/**
	 * Stays null in the mock-mode tests, so stopServer has nothing to stop there.
	 */
	private AdServerStandIn server;

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void sliderPollSubmitsAndShowsResults() throws Exception {
		// mockType(1) fixes the mock client's draw, so the ad is a slider poll and the cast below
		// holds.
		SdkHost host = new SdkHost(true).mockType(1);
		host.showAd();
		host.pass(2000);
		SliderTab tab = (SliderTab) host.ad();
		assertEquals(tab.question, text(host.view, 3949435));
		assertEquals(tab.leftLabel, text(host.view, 3949439));
		assertEquals(tab.rightLabel, text(host.view, 3949440));

		// moving the slider submits its value; the results tab appears over the banner
		SeekBar bar = tab.slider;
		// A tap at 90% of the width lands near the right end; the value is only bounded from
		// below, not fixed exactly.
		SdkHost.tap(bar, bar.getWidth() * 0.9f, bar.getHeight() / 2f);
		int answer = bar.getProgress();
		assertTrue(answer > 75);
		host.pass(600);
		// Submission finishes on worker threads, so the test polls until the results tab is the
		// overlay frame's only child.
		host.await(() -> host.content().getChildCount() == 1);
		assertFalse(bar.isEnabled());

		// tapping the tab opens the panel: the user's value and the others' average
		host.content().getChildAt(0).performClick();
		host.pass(1000);
		assertEquals(answer, ((SeekBar) host.content().findViewById(3949450)).getProgress());
		// The average is truncated to an int to match the slider, e.g. 62.7 is compared as 62.
		assertEquals((int) tab.data.getAverage(), ((SeekBar) host.content().findViewById(3949442)).getProgress());
		assertEquals(View.INVISIBLE, host.view.getVisibility());

		// the arrow collapses it and asks for the next ad
		host.content().findViewById(3949437).performClick();
		host.pass(1000);
		assertEquals(View.GONE, host.content().getVisibility());
		// Checking for a different object, not just a non-null one, proves that a new ad was
		// fetched.
		host.await(() -> host.ad() != null && host.ad() != tab);
	}

	@Test
	public void ratingSubmitsStarsAndShowsBothRatings() throws Exception {
		Ad rating = new Ad(2, "7", "Rate this app", null, null);
		server = SdkHost.server(rating);
		SdkHost host = new SdkHost(false);
		host.showAd();
		host.pass(2000);
		RatingPrompt rp = (RatingPrompt) host.ad();
		assertEquals("Rate this app", text(host.view, 3949435));
		LevelBar stars = rp.stars;
		assertEquals(0, SdkHost.columns(stars, GOLD));
		// a sweep's last frame lands on its target value, as the intro's does
		SlideAnimation sweep = new SlideAnimation(stars, 100, 0);
		sweep.setDuration(500);
		sweep.setStartTime(0);
		// Driving the transformation by hand to 250 ms and then to 500 ms of its 500 ms duration
		// runs the sweep to its end without the looper.
		sweep.getTransformation(250, new Transformation());
		sweep.getTransformation(500, new Transformation());
		assertEquals(0, SdkHost.columns(stars, GOLD));

		// a touch on the fourth of five stars rates 80 and submits it; the stars then only show
		SdkHost.tap(stars, stars.getWidth() * 0.7f, stars.getHeight() / 2f);
		assertEquals(stars.getWidth() * 4 / 5, SdkHost.columns(stars, GOLD));
		assertFalse(stars.isEnabled());
		host.await(() -> host.content().getChildCount() == 1);
		assertEquals(80.0, rating.sum, 0);

		// the results tab opens the panel: the user's stars and the others' average (here 80 too)
		host.content().getChildAt(0).performClick();
		host.pass(1000);
		// 8/10 of the width is the same share as the 4/5 above, that is 80.
		assertEquals(rp.stars.getWidth() * 8 / 10, SdkHost.columns(rp.stars, GOLD));
		View others = host.content().findViewById(3949451);
		// The others' bar is counted in a colour of its own, distinct from the user's gold.
		assertEquals(others.getWidth() * 8 / 10, SdkHost.columns(others, 0xFF3C8CDC));
	}

	@Test
	public void textAdOpensItsLink() throws Exception {
		server = SdkHost.server(new Ad(3, "8", "Film rolls", "Shipped in a day", "http://film.example/"));
		SdkHost host = new SdkHost(false);
		host.showAd();
		assertEquals("Film rolls", text(host.view, 3949436));
		assertEquals("Shipped in a day", text(host.view, 3949435));

		host.view.performClick();
		// The link opens asynchronously, so the test waits until a started activity is recorded
		// before taking it.
		host.await(() -> shadowOf(host.activity).peekNextStartedActivity() != null);
		Intent opened = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://film.example/", opened.getDataString());
	}

	@Test
	public void surveyBannerOpensItsLinkInTheBrowserView() throws Exception {
		server = SdkHost.server(new Ad(4, "9", "Help us", "by answering", "http://survey.example/"));
		SdkHost host = new SdkHost(false);
		host.showAd();
		assertEquals("Help us", text(host.view, 3949436));

		host.view.performClick();
		host.await(() -> SdkHost.find(host.content(), BrowserView.class) != null);
		// 700 ms of looper time lets the browser view finish appearing before its visibility is
		// checked.
		host.pass(700);
		BrowserView browser = SdkHost.find(host.content(), BrowserView.class);
		assertEquals(View.VISIBLE, browser.getVisibility());
		assertEquals("http://survey.example/", shadowOf(SdkHost.find(browser, WebView.class)).getLastLoadedUrl());
	}

	@Test
	public void twoOptionPollShowsBothShares() throws Exception {
		SdkHost host = new SdkHost(true).mockType(5);
		host.showAd();
		host.pass(2000);
		TwoOptionTab tab = (TwoOptionTab) host.ad();
		assertEquals(tab.question, text(host.view, 3949435));
		assertTrue(tab.leftOption.isEnabled() && tab.rightOption.isEnabled());

		// choosing the left option submits 0; the results tab opens the panel
		tab.leftOption.performClick();
		// The left option submits 0 and the right one submits 100.
		assertEquals(0, tab.getProgress());
		host.await(() -> host.content().getChildCount() == 1);
		host.content().getChildAt(0).performClick();
		host.pass(1000);
		int others = (int) tab.data.getAverage();
		assertNotNull(SdkHost.find(tab.leftPercent, TextView.class));
		// With an average of 37.5, the left label reads you and 62% of people (100 - 37.5,
		// truncated) and the right one reads other people (37%).
		assertEquals("you and " + (int) (100.0 - tab.data.getAverage()) + "% of people",
				SdkHost.find(tab.leftPercent, TextView.class).getText().toString());
		assertEquals("other people (" + others + "%)", SdkHost.find(tab.rightPercent, TextView.class).getText().toString());

		// the other side can still be chosen: it submits 100 and the labels change sides
		tab.rightOption.performClick();
		assertEquals(100, tab.getProgress());
		// The labels change only after the new vote is handled, so the test polls instead of
		// asserting at once.
		host.await(() -> SdkHost.find(tab.rightPercent, TextView.class).getText().toString().startsWith("you and"));
		assertTrue(SdkHost.find(tab.leftPercent, TextView.class).getText().toString().startsWith("other people"));
	}
}
