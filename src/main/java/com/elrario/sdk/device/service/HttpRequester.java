/*
 * Sends the form parameters built by the SDK session as one POST and returns the response body as
 * text. sendWithRetry calls postOnce up to three times and stops at the first non-null result,
 * pausing 10 seconds between attempts. postOnce sets up a client with 15-second timeouts, a fixed
 * header and the form body, and treats any setup error, non-200 status, exception or sentinel body
 * as null. The log tags, messages, URL, header name and header value all come from decode, which
 * rebuilds them from the static DATA table.
 */
package com.elrario.sdk.device.service;

import android.util.Base64;

import com.elrario.sdk.device.SdkSession;
import com.elrario.sdk.diagnostics.Logger;
import com.elrario.sdk.discovery.CryptoUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * Small synchronous HTTP requester that posts the SDK request parameters,
 * making up to three attempts with a pause between them.
 */
public final class HttpRequester {
    // Table from which the encoded strings are rebuilt.
    private static final byte[] DATA = {29, 52, 53, -39, -51, 0, 15, -8, -3, 80, -31, -18, 10, 6, 67, -11, 10, 1, -13, -1,
            53, -25, -18, 18, 0, -34, 20, -11, 7, 51, -52, 1, 12, -7, -3, 9, -17, 25, -19, 11, -6, 1, 2, -11, 0, 25,
            -18, -13, -4, 17, -13, 82, -70, 5, -8, -3, 7, 1, 68, -84, 5, 79, -71, 2, -15, 84, -80, 15, -17, 17, -12, 8,
            -15, 15, -13, -1, -13, 0, 3, -3, -19, -12, -4, 16, -14, -1, 11, -5, 7, 45, 26, -84, 5, 79, -71, 2, -15, 84,
            -67, -12, 1, 8, -3, 2, 71, -70, -12, 3, 2, 77, -83, 14, -13, -4, 17, -13, -18, -13, -4, 17, -13, 47, -44, 1,
            8, -3, 2, -12, 39, -35, 14, -3, -1, -13, -35, 14, -3, -5, -5, 7, 71, -70, -12, 3, 2, 77, -83, 14, -13, -4,
            17, -13, -34, 13, -11, 15, -17, 17, -19, 11, -6, 1, 78, -12, 0, 4, 54, 11, 0, -61, -3, 8, 57, -51, -23, 1,
            22, -21, 17, 55, -53, -12, 2, 62, -52, -12, 1, 8, -3, 2, -27, -8, -3, 7, 1, 68, -84, 5, 79, -82, 13, -15, 2,
            9, 4, -17, 17, 69, -67, -12, 1, 8, -3, 2, -14, 3, 17, -19, 11, -6, 1, 78, -70, -12, 3, 2, 77, -83, 14, -13,
            -4, 17, -13};
    /**
     * ORed into many decode arguments below, so changing it changes the strings those calls
     * rebuild.
     */
    private static int mask = 40;

    public HttpRequester() {
    }

    /**
     * Posts the SDK request parameters, retrying on failure.
     *
     * @return the response body, or null if nothing was returned
     */
    public final String sendWithRetry() {
        Logger.info(decode(mask | 0x47, DATA[111], DATA[29]), decode(129, DATA[111], -DATA[122]));
        // Attempts are counted from 0, so the loop makes three attempts and returns the first
        // non-null body.
        for (int attempt = 0; attempt < 3; ++attempt) {
            String result = postOnce();
            if (result != null) {
                return result;
            }
            // The logged attempt number is one-based, so the three attempts log as 1, 2 and 3.
            Logger.warn(decode(mask | 0x47, DATA[111], DATA[29]), decode(DATA[19], DATA[42], 33)
                    + (attempt + 1) + decode(86, -DATA[177], DATA[5]));
            // There is no sleep after the third attempt. The worst case is two 10-second pauses
            // plus three rounds of request timeouts.
            if (attempt < 2) {
                CryptoUtils.sleepSeconds(10);
            }
        }
        Logger.warn(decode(mask | 0x47, DATA[111], DATA[29]), decode(mask | 0x91, DATA[128], DATA[128] - 1));
        return null;
    }

    /**
     * Performs a single POST and returns the body, or null on failure.
     */
    private static String postOnce() {
        // Declared outside the first try so that the second try can still use them after setup
        // succeeds.
        HttpPost post;
        HttpClient client;
        try {
            // A fixed prefix followed by the Base64 of another rebuilt string's bytes. NO_WRAP
            // keeps the encoded part free of line breaks, because a header value must stay on one
            // line.
            String headerValue = decode(DATA[53], DATA[17], -DATA[25]) + Base64.encodeToString(decode(DATA[12], DATA[39], 65).getBytes(), Base64.NO_WRAP);
            BasicHttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
            HttpConnectionParams.setSoTimeout(httpParams, 15000);
            client = new DefaultHttpClient(httpParams);
            post = new HttpPost(decode(158, -DATA[174], DATA[104] + 1));
            post.addHeader(decode(DATA[37], DATA[71], 33), headerValue);
            // Any exception thrown while building the client, URL, header or form entity ends this
            // attempt before any network call.
            ArrayList params = SdkSession.INSTANCE.buildRequestParams();
            post.setEntity(new UrlEncodedFormEntity(params));
        } catch (Exception ex) {
            Logger.error(decode(0x47 | mask, DATA[111], DATA[29]), decode(147, DATA[28], DATA[121] + 1));
            return null;
        }

        HttpResponse httpResponse = null;
        try {
            Logger.info(decode(mask | 0x47, DATA[111], DATA[29]), decode(75, DATA[28], DATA[29] - 1) + post.getURI());
            httpResponse = client.execute(post);
            // Only status 200 returns a body. Any other status falls through to return null
            // without a log line.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                httpResponse.getEntity().writeTo(stream);
                stream.close();
                String response = stream.toString();
                // A sentinel body counts as no result.
                return response.equals(decode(DATA[104], DATA[5], DATA[5] | 0x25)) ? null : response;
            }
            return null;
        } catch (Exception ex) {
            // Covers failures in execute and in reading the entity. The retry loop treats both as
            // a failed attempt.
            Logger.warn(decode(0x47 | mask, DATA[111], DATA[29]), decode(mask - 3, DATA[0] + 1, DATA[14]));
            return null;
        } finally {
            // Always release the connection content stream; close failures are non-fatal.
            try {
                // httpResponse stays null when execute throws, so this check skips the close in
                // that case.
                if (httpResponse != null)
                    httpResponse.getEntity().getContent().close();
            } catch (Exception ex) {
            }
        }
    }

    /** Rebuilds an encoded string from the table. */
    private static String decode(int position, int size, int initial) {
        // For decode(p, s, i), the result has s + 5 bytes. The first byte is i + 32, and each
        // later byte subtracts DATA[p + 5], then DATA[p + 6], and so on. For p = 0 and s = 0, it
        // reads DATA[5] to DATA[8]. s must be at least -4, or the first store into out throws.
        int index = position + 4;
        int length = size + 5;
        int value = initial + 32;
        byte[] out = new byte[length];
        int pos = -1;
        int last = length - 1;
        while (true) {
            index++;
            pos++;
            out[pos] = (byte) value;
            if (pos == last) {
                // The (bytes, 0) constructor makes each byte's low 8 bits one char. intern returns
                // the canonical shared instance.
                return new String(out, 0).intern();
            }
            value -= DATA[index];
        }
    }
}
