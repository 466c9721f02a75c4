/*
 * Runs one ad request on a background thread and hands the outcome back through view.handler, so
 * the view's showAd and notifyNoFill calls run on that handler's thread. It asks the view's
 * AdClient for a URL, tags it as a fetch, and reads response_code, response_type and content. It
 * then maps them either to a renderer passed to DeliverAdRunnable or to one of the notice
 * runnables. Failures end in ConnectionErrorRunnable for a ServerException and in
 * ExceptionRunnable for anything else.
 */
package com.caltetor.client.android.ad.fetch;

import com.caltetor.client.android.ad.ui.AbstractDrawableLoader;
import com.caltetor.client.android.ad.ui.QuestionBanner;
import com.caltetor.client.android.ad.ui.RatingPrompt;
import com.caltetor.client.android.ad.ui.SliderTab;
import com.caltetor.client.android.ad.ui.TextAdCreative;
import com.caltetor.client.android.ad.ui.TwoOptionTab;
import com.caltetor.client.android.view.CaltetorView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public final class AdFetcher extends CaltetorThread {

    /**
     * Weak so a queued fetch does not keep a discarded view alive; if the view is gone when run
     * starts, nothing is requested.
     */
    private final WeakReference viewRef;

    public AdFetcher(CaltetorView view) {
        this.viewRef = new WeakReference(view);
    }

    @Override
    public final void run() {
        CaltetorView view = (CaltetorView) this.viewRef.get();

        if (view == null)
            return;

        try {
            // Waits at most one second for layout, holding the view's monitor as wait requires;
            // the fetch then goes ahead whether or not the view has been measured.
            if (!view.isMeasured()) {
                synchronized (view) {
                    view.wait(1000L);
                }
            }

            AbstractDrawableLoader adRenderer = null;

            // With no AdClient on the view, nothing is fetched and nothing is posted.
            if (view.api != null) {
                // "&type=get" is also the marker AdClient uses in mock mode to return an ad rather
                // than statistics.
                String url = new StringBuilder(String.valueOf(view.api.buildUrl()))
                        .append("&type=get").toString();
                JSONObject responseObj = view.api.requestJson(url);
                // getInt also accepts numbers sent as strings, such as the quoted values the mock
                // source produces; a null response makes this line throw, which ends in
                // ExceptionRunnable.
                int responseCode = responseObj.getInt("response_code");
                int responseType = responseObj.getInt("response_type");

                if (responseCode == 1) {
                    if (responseType == 1) {
                        JSONObject queObj = responseObj.getJSONObject("content");
                        int adType = queObj.getInt("type");

                        // The content type selects the renderer and the keys it needs: 1 and 5
                        // read question, option1 and option2; 2 reads question; 3 and 4 read
                        // adLabel and adText. A missing key throws JSONException, which ends in
                        // ExceptionRunnable.
                        if (adType == 1) {
                            AbstractDrawableLoader prompt = new SliderTab(
                                    view,
                                    queObj.getString("id"),
                                    queObj.getString("question"),
                                    queObj.getString("option1"),
                                    queObj.getString("option2"));
                            adRenderer = prompt;
                        } else if (adType == 3) {
                            AbstractDrawableLoader spaceAdLoader = new TextAdCreative(
                                    view,
                                    queObj.getString("id"),
                                    queObj.getString("adLabel"),
                                    queObj.getString("adText"));
                            adRenderer = spaceAdLoader;
                        } else if (adType == 4) {
                            AbstractDrawableLoader surveyAdLoader = new QuestionBanner(
                                    view,
                                    queObj.getString("id"),
                                    queObj.getString("adLabel"),
                                    queObj.getString("adText"));
                            adRenderer = surveyAdLoader;
                        } else if (adType == 2) {
                            RatingPrompt rateThisPrompt = new RatingPrompt(
                                    view,
                                    queObj.getString("id"),
                                    queObj.getString("question"));
                            adRenderer = rateThisPrompt;
                        } else if (adType == 5) {
                            AbstractDrawableLoader optionPrompt = new TwoOptionTab(
                                    view,
                                    queObj.getString("id"),
                                    queObj.getString("question"),
                                    queObj.getString("option1"),
                                    queObj.getString("option2"));
                            adRenderer = optionPrompt;
                        }

                        if (adRenderer != null) {
                            view.handler.post(new DeliverAdRunnable(this, view, adRenderer));
                        } else {
                            view.handler.post(new UnsupportedAdRunnable(this, view));
                        }
                    } else if (responseType == 3) {
                        view.handler.post(new NoAdRunnable(this, view));
                    } else if (responseType == 4) {
                        view.handler.post(new DisabledAppRunnable(this, view));
                    } else {
                        view.handler.post(new UnexpectedResponseRunnable(this, view));
                    }
                } else if (responseType == 5) {
                    JSONObject contentJson = responseObj.getJSONObject("content");
                    String message = contentJson.getString("message");
                    view.handler.post(new ServerMessageRunnable(this, view, message));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            // requestJson rethrows ServerException without declaring it, which is why it arrives
            // in this generic catch and is told apart by instanceof.
            if (e instanceof ServerException) {
                view.handler.post(new ConnectionErrorRunnable(this, view, e));
            } else {
                view.handler.post(new ExceptionRunnable(this, view, e));
            }
        }
    }
}
