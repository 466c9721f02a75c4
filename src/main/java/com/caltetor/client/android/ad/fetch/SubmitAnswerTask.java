/*
 * Sends the value held by a loader to the server through the owner view's api client, then hands
 * the parsed reply back to the loader via attachData. The loader's type picks the query
 * parameters, and the reply's own content type picks which fields fill the AdResponse.
 */
package com.caltetor.client.android.ad.fetch;

import com.caltetor.client.android.ad.ui.AbstractDrawableLoader;
import com.caltetor.client.android.ad.ui.AdResponse;
import com.caltetor.client.android.view.CaltetorView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * sends the user's answer to a question to the server
 */
public final class SubmitAnswerTask extends CaltetorThread {

	private AbstractDrawableLoader ad;
	/**
	 * Held weakly so the task does not keep the view reachable; run does nothing once it has been
	 * collected.
	 */
	private WeakReference viewRef;

	public SubmitAnswerTask(CaltetorView owner, AbstractDrawableLoader ad) {
		this.ad = ad;
		this.viewRef = new WeakReference(owner);
	}

	@Override
	public final void run() {
		CaltetorView owner = (CaltetorView) viewRef.get();
		if (owner != null) {
			try {
				if (owner.api != null) {
					String request = null;
					// Types 1, 2 and 5 append the progress as sval, rval or tval, and types 3 and
					// 4 send only the id. Any other type leaves request null, so nothing is sent
					// or attached.
					if (ad.getType() == 1) {
						request = owner.api.buildUrl() + "&type=post&at=" + ad.getType() + "&aid=" + ad.getAdId() + "&sval=" + ad.getProgress();
					} else if (ad.getType() == 3) {
						request = owner.api.buildUrl() + "&type=post&at=" + ad.getType() + "&aid=" + ad.getAdId();
					} else if (ad.getType() == 4) {
						request = owner.api.buildUrl() + "&type=post&at=" + ad.getType() + "&aid=" + ad.getAdId();
					} else if (ad.getType() == 2) {
						request = owner.api.buildUrl() + "&type=post&at=" + ad.getType() + "&aid=" + ad.getAdId() + "&rval=" + ad.getProgress();
					} else if (ad.getType() == 5) {
						request = owner.api.buildUrl() + "&type=post&at=" + ad.getType() + "&aid=" + ad.getAdId() + "&tval=" + ad.getProgress();
					}
					if (request != null) {
						JSONObject value = owner.api.requestJson(request);
						AdResponse response = new AdResponse();
						// A missing key makes getInt throw; the catch below prints the trace and
						// attachData is never called.
						int respcode = value.getInt("response_code");
						int resptype = value.getInt("response_type");
						// Other codes or types still attach an AdResponse, with none of its
						// setters called.
						if ((respcode == 1) && (resptype == 2)) {
							JSONObject doc = value.getJSONObject("content");
							int type = doc.getInt("type");
							// This type comes from the reply, not from ad.getType(); a content
							// type outside 1 to 5 sets nothing.
							if (type == 1) {
								response.setAnswerCount(doc.getInt("answer_count"));
								response.setAverage(doc.getDouble("slider_average"));

							} else if (type == 3) {
								response.setImageUrl(doc.getString("link"));
							} else if (type == 4) {
								response.setTargetUrl(doc.getString("link"));
							} else if (type == 2) {
								response.setAnswerCount(doc.getInt("answer_count"));
								response.setAverage(doc.getDouble("rating_average"));
							} else if (type == 5) {
								response.setAnswerCount(doc.getInt("answer_count"));
								response.setAverage(doc.getDouble("option_average"));
							}
						}
						ad.attachData(response);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
