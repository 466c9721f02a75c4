/*
 * Builds ad request URLs from device, user and location data and turns server replies into
 * JSONObject values, or in mock mode into canned replies from MockAdSource. Device fields, the
 * HTTP parameters and the server URL are static, so the static block and the first suitable
 * constructor call fill them and every instance then shares them. A caller gets a URL from
 * buildUrl, appends its own query parameters such as "&type=get", and passes the result to
 * requestJson, which fails with a ServerException when the request or the parsing does.
 */
package com.caltetor.client.android.ad.fetch;

import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.caltetor.client.android.view.CaltetorView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public final class AdClient {

    /**
     * Hex digest of the device's ANDROID_ID with a suffix appended; it stays null while no view
     * has been available, which makes later constructors retry the whole setup block.
     */
    private static String userId;
    private static String sdkVersion;
    private static String deviceModel;
    private static String language;
    private static HttpParams httpParams;
    private static String serverUrl;
    private static int timeoutMillis;
    private boolean mockMode;
    private MockAdSource mockSource;
    private Random random;
    /**
     * Weak so the client does not keep the view and its context alive; each use below checks for a
     * cleared reference.
     */
    private final WeakReference viewRef;
    private String appId;

    public AdClient(boolean mockMode, String appId, CaltetorView view) {
        this.mockMode = mockMode;
        this.appId = appId;
        this.viewRef = new WeakReference(view);

        if (mockMode && this.mockSource == null) {
            this.mockSource = new MockAdSource(this);
            this.random = new Random(System.currentTimeMillis());
        }

        // Built once per process; timeoutMillis is already set here because the static block runs
        // at class initialization, before any constructor.
        if (httpParams == null) {
            httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, timeoutMillis);
            HttpConnectionParams.setSoTimeout(httpParams, timeoutMillis);
        }

        // Also keyed on userId, so if the first client had a cleared view and left userId null,
        // the next constructor repeats this block and fills it in.
        if (userId == null || sdkVersion == null) {
            sdkVersion = android.os.Build.VERSION.SDK;
            // Device fields are joined with ':' and URL-encoded because they go straight into the
            // query string.
            deviceModel = URLEncoder.encode(
                    new StringBuilder(String.valueOf(android.os.Build.BRAND))
                            .append(":").append(android.os.Build.MODEL).append(":")
                            .append(android.os.Build.DEVICE).append(":")
                            .append(android.os.Build.PRODUCT).toString());
            // Fallback kept when there is no view or the view's locale is null.
            language = "eng";
            CaltetorView vi = (CaltetorView) this.viewRef.get();

            if (vi != null) {
                try {
                    MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                    // If ANDROID_ID comes back null, the StringBuffer constructor throws and the
                    // catch below stores a fixed fallback id, so on this path userId is never left
                    // null.
                    String deviceId = new StringBuffer(
                            Settings.Secure.getString(vi.getContext().getContentResolver(),
                                    Settings.Secure.ANDROID_ID)).append("Pollster").toString();
                    userId = toHex(messageDigest.digest(deviceId.getBytes()));
                } catch (Exception e) {
                    userId = "00000000000000000000000000000000";
                }

                Locale l = vi.getResources().getConfiguration().locale;

                if (l != null) {
                    language = l.getISO3Language();
                }
            }
        }
    }

    /**
     * Reads the whole stream, appending a newline after each line, and closes it in every case; a
     * read error is printed and whatever was read so far is returned.
     */
    private static String readStream(InputStream entityContent) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(entityContent));
        StringBuilder sb = new StringBuilder();
        String line;

        try {
            while((line = reader.readLine()) != null) {
                sb.append(new StringBuilder(String.valueOf(line)).append("\n").toString());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                entityContent.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return sb.toString();
    }

    /**
     * Writes lower-case hex, two characters per byte. Example: byte 0xA3 is -93 and widens to
     * 0xFFFFFFA3; shifting right by 4 and masking leaves 10, written as 'a' (97 + 0), then the low
     * nibble 3 is written as '3' (48 + 3), giving "a3".
     */
    private static String toHex(byte[] value) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < value.length; ++i) {
            // high nibble first, then low nibble
            int nibble = value[i] >>> 4 & 0xF;
            for (int j = 0; j < 2; ++j) {
                if (nibble >= 0 && nibble <= 9) {
                    sb.append((char) (48 + nibble));
                } else {
                    sb.append((char) (97 + (nibble - 10)));
                }

                nibble = value[i] & 0xF;
            }
        }

        return sb.toString();
    }

    /**
     * Each parameter is appended with '&', so serverUrl must already end inside a query string, as
     * the default in the static block does. Location is read on every call: with fine-location
     * permission the last GPS fix is used, falling back to the last network fix; with only coarse
     * permission, just the network fix; otherwise, or when the view is gone, no lat/long are
     * added.
     */
    public final String buildUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(serverUrl);
        sb.append("&appid=");
        sb.append(appId);
        sb.append("&uid=");
        sb.append(userId);
        sb.append("&av=");
        sb.append(sdkVersion);
        sb.append("&am=");
        sb.append(deviceModel);
        sb.append("&lang=");
        sb.append(language);

        Location location = null;
        CaltetorView vi;

        if (this.viewRef == null) {
            location = null;
        } else {
            vi = (CaltetorView)this.viewRef.get();

            if (vi == null) {
                location = null;
            } else if (vi.getContext().checkCallingOrSelfPermission(
                    "android.permission.ACCESS_FINE_LOCATION") == 0) {
                LocationManager loc = (LocationManager)vi.getContext()
                        .getSystemService("location");
                location = loc.getLastKnownLocation("gps");

                if (location == null) {
                    location = loc.getLastKnownLocation("network");
                }
            } else if (vi.getContext().checkCallingOrSelfPermission(
                    "android.permission.ACCESS_COARSE_LOCATION") == 0) {
                LocationManager loc = (LocationManager)vi.getContext()
                        .getSystemService("location");
                location = loc.getLastKnownLocation("network");
            } else {
                location = null;
            }
        }

        if (location != null) {
            sb.append("&lat=");
            sb.append(location.getLatitude());
            sb.append("&long=");
            sb.append(location.getLongitude());
        }

        return sb.toString();
    }

    /**
     * Returns null when a real response carries no entity.
     */
    public final JSONObject requestJson(String adRequestUrl) {
        JSONObject json;

        try {
            DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);

            try {
                if (this.mockMode) {
                    // Mock ad requests are recognized by the "type=get" marker that AdFetcher
                    // appends; any other URL gets statistics for the last mock ad type handed out.
                    if (adRequestUrl.contains("type=get")) {
                        // n starts uniform over 1..5; 3 is folded into 1 and 4 into 5. Mock ads
                        // are therefore choice polls (type 1) two times in five, option polls
                        // (type 5) two times in five, and text questions (type 2) one time in
                        // five.
                        int n = this.random.nextInt(5) + 1;

                        if (n == 3) {
                            n = 1;
                        }

                        if (n == 4) {
                            n = 5;
                        }

                        json = new JSONObject(this.mockSource.nextJson(n));
                    } else {
                        json = new JSONObject(this.mockSource.statsJson());
                    }
                } else {
                    HttpEntity entity = httpClient.execute(new HttpGet(adRequestUrl))
                            .getEntity();

                    if (entity != null) {
                        String content = readStream(entity.getContent());
                        json = new JSONObject(content);
                    } else {
                        json = null;
                    }
                }

                return json;
            } catch (Exception responseJson) {
                responseJson.printStackTrace();
                throw new ServerException(
                        "Pollster: unable to connect to server: " + responseJson);
            }
        } catch (Throwable throwable) {
            // ServerException is checked and this method does not declare it; rethrowUnchecked
            // passes it on unchanged without a throws clause, so callers must catch Exception to
            // see it.
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * The generic cast erases to Throwable at runtime, so the original exception is thrown as it
     * is. The RuntimeException return type only lets callers write "throw".
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable exception) throws T {
		throw (T) exception;
	}

    static {
        // The system property "caltetor.server" overrides the default endpoint; 4000 ms serves as
        // both the connect and the read timeout.
        serverUrl = System.getProperty("caltetor.server", "https://serve.pollster.example/v1/request?dt=1&pv=2");
        timeoutMillis = 4000;
    }
}
