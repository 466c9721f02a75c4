package com.caltetor.client.android.ad.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.caltetor.client.android.view.SdkHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdTypesTest {

	@Test
	public void sliderPollSubmitsAndShowsResults() throws Exception {
		SdkHost host = new SdkHost(true).mockType(1);
		host.showAd();
		host.pass(2000);
		SliderTab tab = (SliderTab) host.ad();
		assertEquals(tab.url, ((TextView) host.view.findViewById(3949435)).getText().toString());
		assertEquals(tab.leftLabel, ((TextView) host.view.findViewById(3949439)).getText().toString());
		assertEquals(tab.rightLabel, ((TextView) host.view.findViewById(3949440)).getText().toString());

		// moving the slider submits its value; the results tab appears over the banner
		SeekBar bar = tab.slider;
		SdkHost.tap(bar, bar.getWidth() * 0.9f, bar.getHeight() / 2f);
		int answer = bar.getProgress();
		assertTrue(answer > 75);
		host.pass(600);
		host.await(() -> host.content().getChildCount() == 1);
		assertFalse(bar.isEnabled());

		// tapping the tab opens the panel: the user's value and the others' average
		host.content().getChildAt(0).performClick();
		host.pass(1000);
		assertEquals(answer, ((SeekBar) host.content().findViewById(3949450)).getProgress());
		assertEquals((int) tab.data.getDelay(), ((SeekBar) host.content().findViewById(3949442)).getProgress());
		assertEquals(View.INVISIBLE, host.view.getVisibility());

		// the arrow collapses it and asks for the next ad
		host.content().findViewById(3949437).performClick();
		host.pass(1000);
		assertEquals(View.GONE, host.content().getVisibility());
		host.await(() -> host.ad() != null && host.ad() != tab);
	}
}
