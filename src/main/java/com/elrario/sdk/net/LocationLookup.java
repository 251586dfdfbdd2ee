/*
 * Finds a country code for a latitude/longitude pair by filling the session's URL format with
 * them, sending a request, and reading the JSON reply. lookupCountry handles the connection,
 * timeouts, stream closing and timing logs, and hands the body to parseCountry. parseCountry walks
 * nested JSON arrays and returns the first matching entry's value. Any exception along the way is
 * logged, and the method returns null. Every key, method name and log text comes from decode,
 * which rebuilds it from the static DATA table.
 */
package com.elrario.sdk.net;

import android.text.TextUtils;

import com.elrario.sdk.device.SdkSession;
import com.elrario.sdk.diagnostics.Logger;
import com.elrario.sdk.discovery.CryptoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Thin HTTP client that resolves a country code for coordinates.
 *
 * <p>Used as a fallback country-code resolver when the on-device geocoder
 * fails or returns no country.
 */
public final class LocationLookup {
    // Table from which the encoded strings are rebuilt.
    private static final byte[] DATA = {56, -85, 43, 106, 3, -14, 50, -43, -5, 8, -5, 3, -6, 52, -43, 4, 3, 34, -34, 13, 3,
            -18, 12, -5, 2, 79, -12, 14, -77, -6, 10, 1, 51, 27, -42, -7, 16, -12, 5, 14, -18, 12, -12, 18, 31, -29, -9,
            13, -11, 12, 0, -12, -17, -12, -3, 18, -12, 83, -64, -2, 1, -13, 14, -13, 1, 84, -72, -9, 84, -77, -6, 10,
            1, -44, 1, 4, -2, 83, -66, 3, -10, 1, 4, -4, 8, 72, -38, -39, 1, 9, -4, 8, 70, -70, 3, -9, 13, -11, 12, 0,
            70, -86, 19, 4, -16, 15, -12, -3, 14, 7, -1, 5, 14, -13, -1, 10, -7, 2, -2, 1, -13, 14, -13, 1, 21, -3, -11,
            3, -2, 2, 2, 10, -8, -5, 2, -4, 10, 12, -13, 0, 20, -18, 0, 3, -29, -12, 1, 0, -4, 85, -66, -8, -2, -3, 15,
            70, -82, 0, 3, 14, 5, -11, 12, -6, -2, -1, 22, -14, 14, -11, 9, -11, -5, 8, -5, 3, -6, 3, -14, 3, -14, 50,
            -43, -5, 8, -5, 3, -6, 52, -43, 4, 3, 34, -34, 13, 3, -18, 12, -5, 2, 53, 27};
    /**
     * Used inside several decode argument expressions below, so changing it changes those strings.
     */
    private static int mask = 33;

    public LocationLookup() {
    }

    /**
     * Resolves a country code for the given coordinates, or null if
     * none could be determined. Blocking: performs a network call on the
     * calling thread.
     */
    public static String lookupCountry(double latitude, double longitude) {
        // Taken before the request, so both timing logs include connect, read and parse time.
        long start = System.currentTimeMillis();
        // Latitude fills the first format argument and longitude the second.
        String url = String.format(SdkSession.INSTANCE.getSdkConfig().locationUrlFormat, latitude, longitude);
        InputStream stream = null;
        String country = null;
        // An empty URL skips the network call. country stays null, and only the timing log
        // follows.
        if (url == null || TextUtils.isEmpty(url)) {
            Logger.info(decode(DATA[50], -DATA[52], -DATA[52] | 0x80), decode(DATA[43], DATA[140], DATA[140] | 0x6b));
        } else {
            try {
                HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
                // 10-second read timeout and 15-second connect timeout, in milliseconds.
                connection.setReadTimeout(10000);
                connection.setConnectTimeout(15000);
                connection.setRequestMethod(decode(-DATA[12], DATA[31], DATA[24]));
                connection.setDoInput(true);
                connection.connect();

                // HttpURLConnection throws here for error statuses, so those end in the catch
                // below with a null result.
                stream = connection.getInputStream();
                // start is passed along so parseCountry can log the time until a match.
                country = parseCountry(CryptoUtils.readStream(stream), start);
            } catch (Exception ex) {
                StringWriter writer = new StringWriter();
                ex.printStackTrace(new PrintWriter(writer));
                Logger.error(decode(DATA[50], -DATA[52], -DATA[52] | 0x80), decode(DATA[15], DATA[15] | 0x21, DATA[3]) + writer.toString());
            } finally {
                // A close failure is only logged. It does not change the returned country.
                if (stream != null) try {stream.close();} catch (IOException ex) {Logger.info(decode(DATA[50], -DATA[52], -DATA[52] | 0x80), decode(DATA[24], -DATA[52], mask + 2));}
            }
        }
        long duration = System.currentTimeMillis() - start;
        // Logged on every path, whether or not a country was found.
        Logger.info(decode(DATA[50], -DATA[52], -DATA[52] | 0x80), decode(-DATA[86], -DATA[45], mask | 0x8e) + duration);
        return country;
    }

    /** Walks the returned JSON looking for the matching entry and returns its value. */
    private static String parseCountry(String json, long start) throws JSONException {
        JSONObject root = new JSONObject(json);
        // The root's status string must match the rebuilt constant, ignoring case. Otherwise no
        // array is read, and the method returns null.
        if (decode(DATA[27], DATA[50], DATA[50] | 0x44).equalsIgnoreCase(root.getString(decode(DATA[6], DATA[15], 40)))) {
            JSONArray results = root.getJSONArray(decode(mask | 0x10, DATA[38], 67));
            if (results.length() > 0) {
                // Walks each result, then each entry in it, then each entry's string list. The
                // search stops at the first entry with a string containing the rebuilt marker.
                for (int i = 0; i < results.length(); ++i) {
                    JSONObject result = results.getJSONObject(i);
                    JSONArray entries = result.getJSONArray(decode(mask - 1, DATA[36], DATA[36] | 0x2d));
                    for (int j = 0; j < entries.length(); ++j) {
                        JSONObject entry = entries.getJSONObject(j);
                        JSONArray values = entry.getJSONArray(decode(DATA[32], DATA[4], -DATA[73]));
                        for (int k = 0; k < values.length(); ++k) {
                            if (values.getString(k).contains(decode(DATA[17], DATA[38], DATA[9]))) {
                                // Returns that entry's own string field. A missing field throws
                                // JSONException back to lookupCountry.
                                String country = entry.getString(decode(DATA[6], DATA[9], -DATA[52]));
                                long end = System.currentTimeMillis();
                                Logger.info(decode(DATA[50], -DATA[52], -DATA[52] | 0x80), decode(-DATA[86], DATA[166], DATA[50]) + (end - start));
                                return country;
                            }
                        }
                    }
                }
            }
        }
        // Reached when the status differs, the results are empty, or no string contains the
        // marker.
        return null;
    }

    /** Rebuilds an encoded string from the table. */
    private static String decode(int initial, int size, int position) {
        // For decode(i, s, p), the result has s + 2 bytes. The first byte is i + 65, and each
        // later byte is the previous one minus DATA[179 - p + n] plus 1. For p = 179 and s = 0,
        // the method reads only DATA[0].
        int index = 179 - position;
        int value = initial + 65;
        // s must be at least -1, so that out has room for the first byte.
        int length = size + 2;
        byte[] out = new byte[length];
        int last = length - 1;
        int pos = 0;
        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                // Each byte's low 8 bits become one char. intern returns the canonical shared
                // instance.
                return new String(out, 0).intern();
            }
            byte step = DATA[index];
            pos++;
            index++;
            value = value - step + 1;
        }
    }
}
