/*
 * A stand-in for the ad library's AdSenseSpec (the ad service cannot be had): holds what the app
 * asks for, which GoogleAdView's placeholder shows.
 */
package com.google.ads;

public class AdSenseSpec {

	public enum AdType { TEXT_IMAGE }

	final String clientId;
	String companyName, appName, keywords, channel;
	boolean adTestEnabled;
	AdType adType;

	public AdSenseSpec(String clientId) {
		this.clientId = clientId;
	}

	public AdSenseSpec setCompanyName(String companyName) {
		this.companyName = companyName;
		return this;
	}

	public AdSenseSpec setAppName(String appName) {
		this.appName = appName;
		return this;
	}

	public AdSenseSpec setKeywords(String keywords) {
		this.keywords = keywords;
		return this;
	}

	public AdSenseSpec setChannel(String channel) {
		this.channel = channel;
		return this;
	}

	public AdSenseSpec setAdTestEnabled(boolean adTestEnabled) {
		this.adTestEnabled = adTestEnabled;
		return this;
	}

	public AdSenseSpec setAdType(AdType adType) {
		this.adType = adType;
		return this;
	}
}
