/*
 * Produces canned JSON replies for AdClient in mock mode, shaped like the server's: response_code
 * and response_type, plus a content object whose numbers are all written as strings. nextJson
 * picks an ad reply for a requested type and records that type. statsJson then builds a follow-up
 * reply for that same type, so the two must be called in that order. The three rotating question
 * lists share one index, and every canned ad carries the same id.
 */
package com.caltetor.client.android.ad.fetch;

import java.util.Random;

final class MockAdSource {

    /**
     * Type 1 content with question, option1 and option2; served by nextJson(1).
     */
    private String[] choicePolls;
    /**
     * Type 5 content in the same shape as choicePolls; served by nextJson(5).
     */
    private String[] optionPolls;
    /**
     * Type 2 content holding only a question; served by nextJson(2).
     */
    private String[] textQuestions;
    /**
     * Shared rotation position for all three arrays; it stays in 0..4 because each advance is
     * taken modulo 5.
     */
    private int index;
    private String surveyAdJson;
    private String spaceAdJson;
    /**
     * Last type given to nextJson; statsJson branches on it, and it is 0 until nextJson has run.
     */
    private int requestType;
    /**
     * When true, nextJson serves the type 3 ad once instead of the requested type and clears the
     * flag.
     */
    private boolean adPending;
    final AdClient client;

    public MockAdSource(AdClient client) {
        this.client = client;
        this.choicePolls = new String[5];
        this.optionPolls = new String[5];
        this.textQuestions = new String[5];
        this.index = 0;
        this.adPending = false;
        this.choicePolls[0] = choiceQuestionJson("I prefer...", "coke", "pepsi");
        this.choicePolls[1] = choiceQuestionJson("I shop online", "never", "a lot");
        this.choicePolls[2] = choiceQuestionJson("I use online banking", "never", "all the time");
        this.choicePolls[3] = choiceQuestionJson("I prefer", "iPhone", "Android");
        this.choicePolls[4] = choiceQuestionJson("What's cooler you think?", "Puma", "Adidas");
        this.optionPolls[0] = optionQuestionJson("Do you smoke?", "no", "yes");
        this.optionPolls[1] = optionQuestionJson("Have you been abroad?", "no", "yes");
        this.optionPolls[2] = optionQuestionJson("What's better?", "Mc Donalds", "KFC");
        this.optionPolls[3] = optionQuestionJson("What's the better school?", "Harvard", "Oxford");
        this.optionPolls[4] = optionQuestionJson("I would pay for this app", "no", "yes");
        this.textQuestions[0] = textQuestionJson("I like this app...");
        this.textQuestions[1] = textQuestionJson("My experience with online shopping");
        this.textQuestions[2] = textQuestionJson("Battery life of my phone");
        this.textQuestions[3] = textQuestionJson("I like the Beatles");
        this.textQuestions[4] = textQuestionJson("Public transportation in my city...");

        // Types 4 and 3 are fixed ads with a label and text instead of a question; their replies
        // are built once here.
        String json = new StringBuilder(",\"content\":").append(
                "{\"adLabel\":\"Help us improve this app\",\"adText\":\"by answering a "
                        + "few questions\",\"type\":\"4\",\"id\":\"12\"}").toString();
        this.surveyAdJson = new StringBuffer()
                .append("{\"response_code\":\"1\",\"response_type\":\"1\"").append(json)
                .append("}").toString();
        json = new StringBuilder(",\"content\":").append(
                "{\"adLabel\":\"Buy used space shuttles\",\"adText\":\"DMV approved and ready to go\",\"type\":\"3\",\"id\":\"12\"}").toString();
        this.spaceAdJson = new StringBuffer()
                .append("{\"response_code\":\"1\",\"response_type\":\"1\"").append(json)
                .append("}").toString();
    }

    /**
     * The text is inserted unescaped, so it must not contain quotes or backslashes; the same holds
     * for the two builders below.
     */
    private static String textQuestionJson(String questionText) {
        StringBuffer sb = new StringBuffer()
                .append("{\"response_code\":\"1\",\"response_type\":\"1\"");
        String content = "{\"question\":\"" + questionText + "\",\"type\":\"2\",\"id\":\"12\"}";
        sb.append(",\"content\":" + content).append("}");
        return sb.toString();
    }

    private static String choiceQuestionJson(String questionText, String choice1,
                                             String choice2) {
        StringBuffer sb = new StringBuffer()
                .append("{\"response_code\":\"1\",\"response_type\":\"1\"");
        String content = "{\"option1\":\"" + choice1 + "\",\"option2\":\"" + choice2
                + "\",\"question\":\"" + questionText + "\",\"type\":\"1\",\"id\":\"12\"}";
        sb.append(",\"content\":" + content).append("}");
        return sb.toString();
    }

    private static String optionQuestionJson(String questionText, String option1,
                                             String option2) {
        StringBuffer sb = new StringBuffer()
                .append("{\"response_code\":\"1\",\"response_type\":\"1\"");
        String content = "{\"option1\":\"" + option1 + "\",\"option2\":\"" + option2
                + "\",\"question\":\"" + questionText + "\",\"type\":\"5\",\"id\":\"12\"}";
        sb.append(",\"content\":" + content).append("}");
        return sb.toString();
    }

    /**
     * Returns a response_type 2 reply matching requestType. Types 1, 2 and 5 get an answer_count
     * of 20 and a random 0..99 value under a type-specific key, and types 3 and 4 get a link. Any
     * other value, 0 before the first nextJson included, returns null, which AdClient then fails
     * to parse and reports as a ServerException.
     */
    public final String statsJson() {
        String content;

        if (this.requestType == 1) {
            StringBuffer sb = new StringBuffer()
                    .append("{\"response_code\":\"1\",\"response_type\":\"2\"");
            int average = (new Random()).nextInt(100);
            content = "{\"type\":\"1\",\"answer_count\":\"20\",\"slider_average\":\"" + average + "\"}";
            sb.append(",\"content\":" + content).append("}");
            return sb.toString();
        } else if (this.requestType == 4) {
            content = new StringBuilder(",\"content\":").append(
                    "{\"type\":\"4\",\"link\":\"http://demo.example/landing.html\"}").toString();
            return new StringBuffer().append(
                            "{\"response_code\":\"1\",\"response_type\":\"2\"").append(content)
                    .append("}").toString();
        } else if (this.requestType == 3) {
            content = new StringBuilder(",\"content\":").append(
                    "{\"type\":\"3\",\"link\":\"http://www.nasa.gov\"}").toString();
            return new StringBuffer().append(
                            "{\"response_code\":\"1\",\"response_type\":\"2\"").append(content)
                    .append("}").toString();
        } else if (this.requestType == 2) {
            StringBuffer sb = new StringBuffer()
                    .append("{\"response_code\":\"1\",\"response_type\":\"2\"");
            int rating = (new Random()).nextInt(100);
            content = "{\"type\":\"2\",\"answer_count\":\"20\",\"rating_average\":\"" + rating + "\"}";
            sb.append(",\"content\":" + content).append("}");
            return sb.toString();
        } else if (this.requestType == 5) {
            StringBuffer sb = new StringBuffer()
                    .append("{\"response_code\":\"1\",\"response_type\":\"2\"");
            int average = (new Random()).nextInt(100);
            content = "{\"type\":\"5\",\"answer_count\":\"20\",\"option_average\":\"" + average + "\"}";
            sb.append(",\"content\":" + content).append("}");
            return sb.toString();
        } else {
            return null;
        }
    }

    /**
     * Advances the index before reading, so the first question served is entry 1, not 0. Example
     * from a new instance: nextJson(1) moves index to 1 and returns choicePolls[1]; nextJson(2)
     * then moves it to 2 and returns textQuestions[2]. Values outside 1..5 return null.
     */
    public final String nextJson(int n) {
        String json;
        if (this.adPending) {
            // Overrides the caller's choice before requestType is stored, so statsJson follows the
            // ad actually served.
            n = 3;
        }

        this.requestType = n;

        if (n == 1) {
            this.index = (this.index + 1) % 5;
            json = this.choicePolls[this.index];
        } else if (n == 4) {
            json = this.surveyAdJson;
        } else if (n == 3) {
            this.adPending = false;
            json = this.spaceAdJson;
        } else if (n == 2) {
            this.index = (this.index + 1) % 5;
            json = this.textQuestions[this.index];
        } else if (n == 5) {
            this.index = (this.index + 1) % 5;
            json = this.optionPolls[this.index];
        } else {
            json = null;
        }

        return json;
    }
}
