/*
 * Tests a CaltetorView's own rules rather than its ad types. It covers which no-fill code reaches
 * the listener for each server state and the info panel toggled by one view. It also checks the
 * two-minute limit on refreshing a shown ad, the ten-second hand-over from an unopened results
 * tab, a tap after an ad change acting only for the new ad, and the next ad after the survey
 * browser closes. Because the SDK's clock follows the looper that SdkHost.pass advances, these
 * delays are simulated rather than waited out.
 */
package com.caltetor.client.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltetor.client.android.ad.ui.AbstractDrawableLoader;

import adserver.AdServerStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** No fill, the info panel, the refresh rules and the hand-over between ads of a CaltetorView. */
@RunWith(RobolectricTestRunner.class)
// instrumented, the SDK's clock (System.currentTimeMillis) is the looper's, which the tests advance
@Config(instrumentedPackages = "com.caltetor.client.android")
public class CaltetorViewTest {
	/**
	 * Null in the mock-mode tests; noFillReportsEachCause stops the server itself and nulls it, so
	 * stopServer does not stop it a second time.
	 */
	private AdServerStandIn server;

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * events keeps every earlier entry, so each call within one test must wait for a code it has
	 * not seen before.
	 */
	private static void expectNoFill(SdkHost host, String event) throws Exception {
		host.view.requestFreshAd();
		host.await(() -> host.events.contains(event));
		assertEquals(0, host.view.getChildCount());
	}

	@Test
	public void noFillReportsEachCause() throws Exception {
		// Each step keeps the previous setup. The message still gives code 3 while the app is
		// disabled, and once the server is stopped nothing listens on the port, which gives code
		// 2.
		server = SdkHost.server();
		SdkHost host = new SdkHost(false);
		expectNoFill(host, "nofill 5");
		server.disabledApps.add("test-app");
		expectNoFill(host, "nofill 1");
		server.message = "maintenance";
		expectNoFill(host, "nofill 3");
		server.stop();
		server = null;
		expectNoFill(host, "nofill 2");
	}

	@Test
	public void logoOpensAndClosesTheInfoPanel() throws Exception {
		SdkHost host = new SdkHost(true).mockType(5);
		host.showAd();
		host.view.findViewById(3949434).performClick();
		host.pass(600);
		assertEquals("This is a Polltab Question, not an ad.", SdkHost.find(host.view.findViewById(3949438), TextView.class).getText());
		host.view.findViewById(3949434).performClick();
		host.pass(1000);
		// The panel is removed from the hierarchy, not merely hidden.
		assertNull(host.view.findViewById(3949438));
	}

	@Test
	public void shownAdIsRefreshedAfterTwoMinutesOnly() throws Exception {
		SdkHost host = new SdkHost(true).mockType(2);
		host.showAd();
		host.pass(2000);
		AbstractDrawableLoader first = host.ad();
		host.view.requestFreshAd();
		// The request comes right after the ad is shown. 60 s later the same ad is still up, and
		// after 62 s more (122 s in all) a new one arrives, which brackets two minutes.
		host.pass(60000);
		assertSame(first, host.ad());
		host.pass(62000);
		host.await(() -> host.ad() != null && host.ad() != first);
	}

	@Test
	public void unopenedResultsTabMovesOnToTheNextAd() throws Exception {
		SdkHost host = new SdkHost(true).mockType(5);
		host.showAd();
		host.pass(2000);
		AbstractDrawableLoader first = host.ad();
		// a vote shows the results tab; left alone, it gives way to the next ad after ten seconds
		SdkHost.find(host.view, LinearLayout.class).getChildAt(1).performClick();
		host.await(() -> host.content().getChildCount() == 1);
		// After 10 s the ad is kept, and 1.5 s more (11.5 s in all) replaces it, which brackets
		// the ten seconds.
		host.pass(10000);
		assertSame(first, host.ad());
		host.pass(1500);
		host.await(() -> host.ad() != null && host.ad() != first);
	}

	@Test
	public void tapOnTheNextAdNeverActsForTheLastOne() throws Exception {
		server = SdkHost.server(new AdServerStandIn.Ad(3, "3", "Film rolls", "Shipped in a day", "http://film.example/"),
				new AdServerStandIn.Ad(2, "2", "Rate this app", null, null));
		SdkHost host = new SdkHost(false);
		host.showAd();
		AbstractDrawableLoader text = host.ad();
		// the text ad's link opens, then the rating poll follows
		host.view.performClick();
		host.await(() -> host.ad() != null && host.ad() != text);
		// After clearing, only activity starts caused by the second tap are counted.
		shadowOf(host.activity).clearNextStartedActivities();
		// a handler left from the text ad would submit a click for it and open its link again
		host.view.performClick();
		// Up to 50 rounds of 20 ms looper time plus 20 ms real time give the worker threads about
		// a second to start an activity. The loop stops early if one does, so the assertion then
		// fails.
		for (int i = 0; i < 50 && shadowOf(host.activity).peekNextStartedActivity() == null; i++) {
			host.pass(20);
			Thread.sleep(20);
		}
		assertNull(shadowOf(host.activity).getNextStartedActivity());
	}

	@Test
	public void closingTheSurveyBrowserBringsTheNextAd() throws Exception {
		server = SdkHost.server(new AdServerStandIn.Ad(4, "4", "Help us", "by answering", "http://survey.example/"),
				new AdServerStandIn.Ad(3, "3", "Film rolls", "Shipped in a day", "http://film.example/"));
		SdkHost host = new SdkHost(false);
		host.showAd();
		AbstractDrawableLoader survey = host.ad();
		host.view.performClick();
		host.await(() -> SdkHost.find(host.content(), BrowserView.class) != null);
		host.pass(700);
		// the close button (the toolbar's image) shrinks the browser away and empties the frame
		SdkHost.find(host.content(), BrowserView.class).findViewById(6449531).performClick();
		host.pass(700);
		assertEquals(View.GONE, host.content().getVisibility());
		assertNull(SdkHost.find(host.content(), BrowserView.class));
		host.await(() -> host.ad() != null && host.ad() != survey);
		// The second served ad, the text ad, now fills the same banner.
		assertEquals("Film rolls", ((TextView) host.view.findViewById(3949436)).getText().toString());
	}
}
