package com.caltetor.client.android.ad.ui;

/**
 * Plain holder of ad data; type is only written, never read, by this class.
 */
public final class AdResponse
{

	public final double getDelay() {
		return delay;
	}
	
	public final void setDelay(double delay) {
		this.delay =  delay;
	}
	
	public final void setType(int type) {
		this.type = type;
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

	private int type;
	private double delay;
	private String imageUrl;
	private String targetUrl;

}
