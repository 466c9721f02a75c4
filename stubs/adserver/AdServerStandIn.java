/*
 * A stand-in for the ad server that the ad SDK's AdClient talks to (the real one cannot be had).
 * It answers the SDK's two requests on loopback: type=get hands out the next ad of its own list,
 * or "no ad" when the list is empty, "app disabled" for the app ids it was told, or the server
 * message when one is set; type=post counts the answer of a poll and returns the answer count
 * and average, or the link of a text ad (3) or survey banner (4).
 * Run: java -cp target/classes adserver.AdServerStandIn [port]; it prints the URL to give the app
 * as -Dcaltetor.server=URL.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdServerStandIn implements HttpHandler {

	/**
	 * One ad: types 1 and 5 hold a question and two options, 2 a question, 3 and 4 a label, a text
	 * and the link that an answer returns.
	 */
	public static final class Ad {
		public final int type;
		public final String id, text, first, second;
		/** answers received and their sum, for a poll's answer_count and average */
		public volatile int answers;
		public volatile double sum;

		public Ad(int type, String id, String text, String first, String second) {
			this.type = type;
			this.id = id;
			this.text = text;
			this.first = first;
			this.second = second;
		}
	}

	/** the ads served in turn; empty means "no ad" */
	public final List<Ad> ads = new CopyOnWriteArrayList<Ad>();
	/** app ids answered with "app disabled" */
	public final Set<String> disabledApps = ConcurrentHashMap.newKeySet();
	/** when set, every type=get is answered with this server message */
	public volatile String message;

	private final HttpServer server;
	private int next;

	private AdServerStandIn(int port) throws IOException {
		ads.add(new Ad(1, "1", "My photos should look", "sharp", "dreamy"));
		ads.add(new Ad(2, "2", "How do you like this camera?", null, null));
		ads.add(new Ad(3, "3", "Film for your camera", "Fresh rolls shipped in a day", "http://film.example/"));
		ads.add(new Ad(4, "4", "Help us improve this app", "by answering a few questions", "http://survey.example/"));
		ads.add(new Ad(5, "5", "I print my photos", "no", "yes"));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
		server.start();
	}

	/** Starts the server on the port (0: any free port), serving one ad of each type. */
	public static AdServerStandIn start(int port) throws IOException {
		return new AdServerStandIn(port);
	}

	/**
	 * Starts the server where caltetor.server points (AdClient reads it once per class load), or
	 * on a free port that it then sets as caltetor.server.
	 */
	public static AdServerStandIn startForSdk() throws IOException {
		String url = System.getProperty("caltetor.server");
		AdServerStandIn s = start(url == null ? 0 : URI.create(url).getPort());
		System.setProperty("caltetor.server", s.getUrl());
		return s;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** the request URL that AdClient appends its parameters to */
	public String getUrl() {
		return "http://127.0.0.1:" + getPort() + "/v1/request?dt=1&pv=2";
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		byte[] body = ("post".equals(query.get("type")) ? answerPost(query) : answerGet(query.get("appid"))).getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private String answerGet(String appId) {
		if (message != null) {
			return "{\"response_code\":0,\"response_type\":5,\"content\":{\"message\":" + quote(message) + "}}";
		}
		if (disabledApps.contains(appId)) {
			return "{\"response_code\":1,\"response_type\":4}";
		}
		if (ads.isEmpty()) {
			return "{\"response_code\":1,\"response_type\":3}";
		}
		Ad ad = ads.get(next++ % ads.size());
		String content = "{\"type\":" + ad.type + ",\"id\":" + quote(ad.id);
		if (ad.type == 3 || ad.type == 4) {
			content += ",\"adLabel\":" + quote(ad.text) + ",\"adText\":" + quote(ad.first);
		} else {
			content += ",\"question\":" + quote(ad.text);
			if (ad.type != 2) {
				content += ",\"option1\":" + quote(ad.first) + ",\"option2\":" + quote(ad.second);
			}
		}
		return "{\"response_code\":1,\"response_type\":1,\"content\":" + content + "}}";
	}

	private String answerPost(Map<String, String> query) {
		for (Ad ad : ads) {
			if (ad.id.equals(query.get("aid")) && String.valueOf(ad.type).equals(query.get("at"))) {
				String content = "{\"type\":" + ad.type;
				if (ad.type == 3 || ad.type == 4) {
					content += ",\"link\":" + quote(ad.second);
				} else {
					String value = query.get(ad.type == 1 ? "sval" : ad.type == 2 ? "rval" : "tval");
					ad.sum += Integer.parseInt(value);
					ad.answers++;
					content += ",\"answer_count\":" + ad.answers + ","
							+ (ad.type == 1 ? "\"slider_average\":" : ad.type == 2 ? "\"rating_average\":" : "\"option_average\":")
							+ (ad.sum / ad.answers);
				}
				return "{\"response_code\":1,\"response_type\":2,\"content\":" + content + "}}";
			}
		}
		return "{\"response_code\":0,\"response_type\":5,\"content\":{\"message\":\"unknown ad\"}}";
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	public static void main(String[] args) throws IOException {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).getUrl());
	}
}
