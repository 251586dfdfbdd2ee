/*
 * Sends device and session data as an HTTPS POST and returns the server's response text, or null.
 * Each of the three public methods starts from the parameter list that SdkSession builds and
 * appends the session code and its own values. Each then forms a URL from the config's url between
 * fixed pieces and passes it to sendRequest. sendRequest tries sendPost up to three times with
 * pauses between attempts. sendPost appends the device's androidId, its token and the query string
 * to the URL, posts the same query string as the body, and reads the reply. The only shared state
 * is the static string table.
 */
package com.elrario.sdk.session;

import com.elrario.sdk.SessionType;
import com.elrario.sdk.device.DeviceInfo;
import com.elrario.sdk.device.JsonResponse;
import com.elrario.sdk.device.SdkSession;
import com.elrario.sdk.diagnostics.Logger;
import com.elrario.sdk.discovery.CryptoUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Sends HTTPS POST requests for SDK sessions.
 * <p>
 * Provides methods that assemble the request parameters from a single value,
 * from numeric session values, or from a JSON message, and send them with
 * automatic retry (up to {@value #MAX_RETRIES} attempts). Uses HTTPS
 * connections with 30-second timeouts.
 *
 */
public final class RequestSender {

    /** Maximum number of send attempts before giving up. */
    private static final int MAX_RETRIES = 3;

    /** Delay in seconds between retry attempts. */
    private static final int RETRY_DELAY_SECONDS = 10;

    /** Network timeout in milliseconds for connect and read operations. */
    private static final int TIMEOUT_MS = 30000;

    /** Codes sent to the server for each session type. */
    private static final int SESSION_CODE_FORCED = 0;
    /**
     * getSessionCode maps FORCED to 0, FOREGROUND to 1 and BACKGROUND to 2. A null type maps to 3.
     */
    private static final int SESSION_CODE_FOREGROUND = 1;
    private static final int SESSION_CODE_BACKGROUND = 2;
    private static final int SESSION_CODE_DEFAULT = 3;

    /**
     * Builds and sends the request, returning the response body, or null after all attempts fail.
     * It does not only build a URL.
     */
    public final String buildDefaultUrl(final JsonResponse config, final String param, final SessionType sessionType) {
        Logger.info(decodeString(-encodedStrings[100], -encodedStrings[100], encodedStrings[19]), decodeString(29, 40, 144));
        // The list comes from SdkSession and is appended to in place before being passed on.
        List<NameValuePair> postParameters = SdkSession.INSTANCE.buildRequestParams();
        // The "" + form sends the code as a decimal string, for example "2" for BACKGROUND.
        postParameters.add(new BasicNameValuePair(decodeString(encodedStrings[4], encodedStrings[19], 192), "" + getSessionCode(sessionType)));
        postParameters.add(new BasicNameValuePair(decodeString(encodedStrings[10] - 1, encodedStrings[75], 184), param));
        // Only the base is formed here: fixed prefix, then config.url, then a suffix specific to
        // this method. sendPost appends the device values and the query.
        final String url = decodeString(encodedStrings[101], encodedStrings[33], 166) + config.url + decodeString(40, encodedStrings[83], 173);
        return sendRequest(url, postParameters);
    }

    /**
     * Sends the same five parameters as buildUrlFromJson, but takes them from arguments rather
     * than parsing a message. The key is a long and is sent in full decimal form.
     */
    public final String buildUrl(final JsonResponse config, final int transactionId, final int sequenceId, final long key, final int mode, final SessionType sessionType) {
        Logger.info(decodeString(-encodedStrings[100], -encodedStrings[100], encodedStrings[19]), decodeString(28, 40, 195));
        List<NameValuePair> postParameters = SdkSession.INSTANCE.buildRequestParams();
        // The order is session code, sequence, key, transaction, mode, the same layout
        // buildUrlFromJson uses.
        postParameters.add(new BasicNameValuePair(decodeString(encodedStrings[4], encodedStrings[19], 192), "" + getSessionCode(sessionType)));
        postParameters.add(new BasicNameValuePair(decodeString(encodedStrings[10] - 1, encodedStrings[84], 184), "" + sequenceId));
        postParameters.add(new BasicNameValuePair(decodeString(encodedStrings[10] - 1, encodedStrings[11], encodedStrings[11] | 0xc3), "" + key));
        postParameters.add(new BasicNameValuePair(decodeString(encodedStrings[10] - 1, encodedStrings[19], 144), "" + transactionId));
        postParameters.add(new BasicNameValuePair(decodeString(encodedStrings[10] - 1, encodedStrings[23], 67), "" + mode));
        // The suffix differs from buildDefaultUrl's, so each method reaches a different endpoint
        // under the same config.url.
        final String url = decodeString(encodedStrings[101], encodedStrings[33], 166) + config.url + decodeString(encodedStrings[219], encodedStrings[83], 184);
        return sendRequest(url, postParameters);
    }

    /**
     * Called by MessageReader with a packet payload. It extracts four numeric fields and forwards
     * them, returning the server's reply, which replaces the payload.
     */
    public final String buildUrlFromJson(final JsonResponse config, final String data, final SessionType sessionType) {
        int transactionId, sequenceId, mode;
        long key;
        try {
            // Invalid JSON, a missing key or a non-numeric value makes the constructor or
            // getInt/getLong throw, which the catch below handles.
            JSONObject json = new JSONObject(data);
            transactionId = json.getInt(decodeString(encodedStrings[10] - 1, encodedStrings[19], 144));
            sequenceId = json.getInt(decodeString(encodedStrings[10] - 1, encodedStrings[84], 184));
            key = json.getLong(decodeString(encodedStrings[10] - 1, encodedStrings[11], encodedStrings[11] | 0xc3));
            mode = json.getInt(decodeString(encodedStrings[10] - 1, encodedStrings[23], 67));
        } catch (Exception ex) {
            Logger.error(decodeString(-encodedStrings[100], -encodedStrings[100], encodedStrings[19]),
                    decodeString(encodedStrings[11], -encodedStrings[37], -encodedStrings[37] | 0x55) + data);
            // Returns null without any network request. The full payload is logged for diagnosis.
            return null;
        }
        Logger.info(decodeString(-encodedStrings[100], -encodedStrings[100], encodedStrings[19]), decodeString(29, 40, -encodedStrings[17]));
        List<NameValuePair> postParameters = SdkSession.INSTANCE.buildRequestParams();
        // Parameter names and order match buildUrl, so both send the same layout.
        postParameters.add(new BasicNameValuePair(decodeString(encodedStrings[4], encodedStrings[19], 192), "" + getSessionCode(sessionType)));
        postParameters.add(new BasicNameValuePair(decodeString(encodedStrings[10] - 1, encodedStrings[84], 184), "" + sequenceId));
        postParameters.add(new BasicNameValuePair(decodeString(encodedStrings[10] - 1, encodedStrings[11], encodedStrings[11] | 0xc3), "" + key));
        postParameters.add(new BasicNameValuePair(decodeString(encodedStrings[10] - 1, encodedStrings[19], 144), "" + transactionId));
        postParameters.add(new BasicNameValuePair(decodeString(encodedStrings[10] - 1, encodedStrings[23], 67), "" + mode));
        // Another method-specific suffix, taken from the same table.
        final String url = decodeString(encodedStrings[101], encodedStrings[33], 166) + config.url + decodeString(-encodedStrings[100], encodedStrings[83], encodedStrings[187]);
        return sendRequest(url, postParameters);
    }

    /**
     * Turns the type into the numeric code the server expects. Null is a distinct case with its
     * own code.
     */
    private static int getSessionCode(SessionType sessionType) {
        if (sessionType == null) {
            return SESSION_CODE_DEFAULT;
        } else if (sessionType == SessionType.BACKGROUND) {
            return SESSION_CODE_BACKGROUND;
        } else if (sessionType == SessionType.FOREGROUND) {
            return SESSION_CODE_FOREGROUND;
        } else if (sessionType == SessionType.FORCED) {
            return SESSION_CODE_FORCED;
        }
        // Any type not listed above is sent as the literal string "-1".
        return -1;
    }

    /**
     * Returns the first non-null reply. With MAX_RETRIES = 3 there are at most two 10-second
     * pauses, so the worst case is 20 s of sleeping plus three attempts bounded by the connection
     * timeouts.
     */
    private String sendRequest(final String urlBase, final List<NameValuePair> postParameters) {
        String resultJsonString = null;
        for (int i = 0; i < MAX_RETRIES; i++) {
            resultJsonString = sendPost(urlBase, postParameters);
            // An empty reply counts as success, because sendPost returns "" for an empty body and
            // null only on an exception.
            if (resultJsonString != null) {
                return resultJsonString;
            }
            // The attempt number logged is 1-based: (i + 1).
            Logger.info(decodeString(-encodedStrings[100], -encodedStrings[100], encodedStrings[19]),
                    decodeString(offset >>> 1, encodedStrings[10] - 1, encodedStrings[5]) + (i + 1)
                            + decodeString(encodedStrings[95], encodedStrings[40] + 1, encodedStrings[10] - 1));
            // No pause follows the last attempt, because the method returns null right after it.
            if (i < MAX_RETRIES-1) {
                CryptoUtils.sleepSeconds(RETRY_DELAY_SECONDS);
            }
        }
        // Reached only after all MAX_RETRIES attempts returned null.
        Logger.info(decodeString(-encodedStrings[100], -encodedStrings[100], encodedStrings[19]), decodeString(29, 46, 29));
        return null;
    }

    /**
     * Performs one POST. It returns the response body with line breaks removed, or null if
     * anything throws.
     */
    private static String sendPost(final String urlBase, final List<NameValuePair> postParameters) {
        // Starts as "" so that a successful request with an empty body yields "", not null.
        String resultJsonString = "";
        String fullUrl = "";
        InputStream inputStream = null;
        OutputStream outputStream = null;
        BufferedWriter bufferedWriter = null;
        HttpsURLConnection con = null;
        try {
            DeviceInfo deviceInfo = SdkSession.INSTANCE.getDeviceInfo();
            String installationId = deviceInfo.androidId;
            String devToken = deviceInfo.token;
            // The full URL is base, then androidId, separator, token, separator, two fixed pieces,
            // then the query string. The parameters therefore travel in the URL and again as the
            // POST body.
            fullUrl = urlBase + installationId + decodeString(encodedStrings[10] - 1, encodedStrings[83], 184)
                    + devToken + decodeString(encodedStrings[10] - 1, encodedStrings[83], 184)
                    + decodeString(encodedStrings[10] - 1, 67, 193)
                    + decodeString(encodedStrings[10] - 1, encodedStrings[10] + 1, 195)
                    + CryptoUtils.buildQueryString(postParameters);
            // Only the base is logged, without the device values or parameters appended to
            // fullUrl.
            Logger.info(decodeString(-encodedStrings[100], -encodedStrings[100], encodedStrings[19]), urlBase);
            URL url = new URL(fullUrl);
            // If the URL is not HTTPS, the cast throws ClassCastException. It is caught below, so
            // the attempt returns null.
            con = (HttpsURLConnection) url.openConnection();
            // The read timeout bounds each blocking read, not the whole response, so a slow but
            // steady reply can take longer than 30 s.
            con.setReadTimeout(TIMEOUT_MS);
            con.setConnectTimeout(TIMEOUT_MS);
            con.setRequestMethod(decodeString(encodedStrings[120], encodedStrings[120] - 4, 193));
            // Required before getOutputStream(), which otherwise throws and the body could not be
            // sent.
            con.setDoOutput(true);
            outputStream = con.getOutputStream();
            // The charset name comes from the table. An unknown name throws, leaving outputStream
            // open until the finally block closes it.
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, decodeString(47, 31, 67)));
            bufferedWriter.write(CryptoUtils.buildQueryString(postParameters));
            // Flushing before getInputStream() makes sure the whole body is sent. For an HTTP
            // error status, getInputStream() throws an IOException, which makes this attempt
            // return null.
            bufferedWriter.flush();
            inputStream = con.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine() strips line terminators, so a multi-line reply is joined with no
            // separator.
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            resultJsonString = sb.toString();
        } catch (Exception e) {
            Logger.warn(decodeString(-encodedStrings[100], -encodedStrings[100], encodedStrings[19]),
                    urlBase + decodeString(encodedStrings[10] - 1, encodedStrings[40] + 1, -encodedStrings[17]) + e.getClass().getName());
            resultJsonString = null;
        } finally {
            // Each close has its own try so that one failure cannot skip the rest. Closing
            // outputStream separately covers the case where the writer was never created.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception ignored) {
            }
            try {
                if (bufferedWriter != null) {
                    bufferedWriter.close();
                }
            } catch (Exception ignored) {
            }
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception ignored) {
            }
            try {
                if (con != null) {
                    // Runs last, after the streams are closed.
                    con.disconnect();
                }
            } catch (Exception ignored) {
            }
        }
        return resultJsonString;
    }

    /**
     * decodeString reads it from index 4 + param3 + 1 onward. Each entry plus one is the step
     * between consecutive characters.
     */
    private final static byte[] encodedStrings = {
            70,
            (byte)178,
            (byte)220,
            (byte)197,
            50,
            (byte)255,
            (byte)240,
            (byte)7,
            2,
            (byte)175,
            52,
            0,
            16,
            (byte)242,
            (byte)249,
            1,
            13,
            (byte)185,
            54,
            17,
            (byte)251,
            (byte)188,
            23,
            14,
            (byte)236,
            2,
            (byte)252,
            18,
            (byte)236,
            (byte)241,
            13,
            20,
            (byte)238,
            12,
            26,
            7,
            2,
            (byte)248,
            (byte)254,
            (byte)187,
            83,
            (byte)250,
            (byte)176,
            75,
            2,
            (byte)247,
            (byte)184,
            78,
            (byte)254,
            (byte)177,
            82,
            (byte)241,
            12,
            3,
            (byte)238,
            12,
            83,
            (byte)250,
            (byte)176,
            75,
            2,
            (byte)247,
            (byte)184,
            78,
            (byte)254,
            (byte)177,
            82,
            (byte)241,
            12,
            3,
            (byte)238,
            12,
            (byte)254,
            (byte)241,
            (byte)230,
            10,
            34,
            (byte)241,
            2,
            4,
            4,
            (byte)248,
            (byte)184,
            69,
            11,
            (byte)252,
            (byte)253,
            (byte)178,
            82,
            (byte)241,
            12,
            3,
            (byte)238,
            12,
            (byte)173,
            35,
            17,
            (byte)251,
            2,
            (byte)247,
            (byte)217,
            44,
            (byte)245,
            (byte)237,
            18,
            14,
            (byte)253,
            (byte)246,
            (byte)251,
            16,
            (byte)238,
            (byte)231,
            23,
            14,
            (byte)236,
            2,
            (byte)252,
            18,
            (byte)236,
            (byte)226,
            49,
            (byte)251,
            (byte)173,
            12,
            (byte)242,
            36,
            44,
            (byte)255,
            (byte)252,
            2,
            (byte)173,
            79,
            (byte)240,
            16,
            0,
            (byte)245,
            4,
            (byte)248,
            (byte)184,
            81,
            (byte)242,
            13,
            (byte)252,
            (byte)254,
            (byte)254,
            4,
            (byte)241,
            (byte)212,
            (byte)229,
            34,
            (byte)241,
            2,
            4,
            4,
            (byte)248,
            (byte)184,
            69,
            11,
            (byte)252,
            (byte)253,
            (byte)178,
            82,
            (byte)241,
            12,
            3,
            (byte)238,
            12,
            (byte)173,
            49,
            (byte)242,
            (byte)253,
            11,
            (byte)255,
            (byte)251,
            2,
            (byte)198,
            (byte)244,
            (byte)255,
            52,
            0,
            16,
            (byte)242,
            (byte)249,
            1,
            13,
            (byte)185,
            63,
            5,
            (byte)187,
            52,
            0,
            16,
            (byte)242,
            (byte)249,
            1,
            13,
            (byte)187,
            14,
            (byte)253,
            14,
            34,
            (byte)241,
            2,
            4,
            4,
            (byte)248,
            (byte)184,
            69,
            11,
            (byte)252,
            (byte)253,
            (byte)178,
            82,
            (byte)241,
            12,
            3,
            (byte)238,
            12,
            (byte)173,
            43,
            (byte)252,
            12,
            (byte)238
    };
    /**
     * Static and used only shifted right as a decodeString argument.
     */
    private static int offset = 90;
    /**
     * The result has 52 - param1 characters. The first is 116 - param2, and each later one is the
     * previous plus encodedStrings[4 + param3 + i] + 1. The roles of the arguments differ from
     * MessageReader's method of the same name.
     */
    private static String decodeString(final int param1, final int param2, final int param3) {
        byte[] decoded = new byte[52 - param1];
        for (int i = 0, key = 116 - param2; ; ) {
            decoded[i] = (byte) key;
            if (i == decoded.length - 1) {
                break;
            }
            i++;
            key += encodedStrings[4 + param3 + i] + 1;
        }
        // The hibyte constructor gives each char a zero high byte. intern() shares instances
        // across the many repeated calls.
        return new String(decoded, 0).intern();
    }
}
