package com.caltetor.client.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltetor.client.android.ad.ui.AbstractDrawableLoader;

import adserver.AdServerStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** No fill, the info panel and the refresh rules of a CaltetorView. */
@RunWith(RobolectricTestRunner.class)
// instrumented, the SDK's clock (System.currentTimeMillis) is the looper's, which the tests advance
@Config(instrumentedPackages = "com.caltetor.client.android")
public class CaltetorViewTest {
	private AdServerStandIn server;

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	private static void expectNoFill(SdkHost host, String event) throws Exception {
		host.view.requestFreshAd();
		host.await(() -> host.events.contains(event));
		assertEquals(0, host.view.getChildCount());
	}

	@Test
	public void noFillReportsEachCause() throws Exception {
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
		assertNull(host.view.findViewById(3949438));
	}

	@Test
	public void shownAdIsRefreshedAfterTwoMinutesOnly() throws Exception {
		SdkHost host = new SdkHost(true).mockType(2);
		host.showAd();
		host.pass(2000);
		AbstractDrawableLoader first = host.ad();
		host.view.requestFreshAd();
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
		host.pass(10000);
		assertSame(first, host.ad());
		host.pass(1500);
		host.await(() -> host.ad() != null && host.ad() != first);
	}
}
