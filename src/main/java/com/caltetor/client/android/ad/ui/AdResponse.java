package com.caltetor.client.android.ad.ui;

/**
 * Plain holder of ad data; the answer count is only written, never read, by this class.
 */
public final class AdResponse
{

	public final double getAverage() {
		return average;
	}
	
	public final void setAverage(double average) {
		this.average =  average;
	}
	
	public final void setAnswerCount(int answerCount) {
		this.answerCount = answerCount;
	}
	
	public final void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
	public final String getImageUrl() {
		return this.imageUrl;
	}

	public final void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}
	
	public final String getTargetUrl() {
		return this.targetUrl;
	}

	private int answerCount;
	private double average;
	private String imageUrl;
	private String targetUrl;

}
