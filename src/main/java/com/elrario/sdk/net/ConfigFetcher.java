/*
 * Looks up a country code over HTTP and stores it in a ConfigData. fetch drives repeated calls to
 * fetchOnce. Each call GETs the countryLookupUrl from SdkSession's SDK config with 15-second
 * connect and read timeouts, requires status 200, parses the body as JSON and reads one string
 * field into countryCode, then sets status to 1 and updatedAt to the current time. Failures end as
 * warnings and a false result, and decode rebuilds the log tags, messages and JSON key from the
 * class's byte table.
 */
package com.elrario.sdk.net;

import com.elrario.sdk.device.ConfigData;
import com.elrario.sdk.device.SdkSession;
import com.elrario.sdk.diagnostics.Logger;
import com.elrario.sdk.discovery.CryptoUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

/**
 * Fetches the country code for a {@link ConfigData} from the lookup URL of the SDK configuration.
 * Tries up to 3 times, waiting 10 seconds after each failed attempt except the last.
 */
public final class ConfigFetcher {
    private static final byte[] encodedData = {};

    /**
     * Attempts to fetch the country code from the server.
     *
     * @param cData the {@link ConfigData} to fill in
     * @return true if the country code was fetched, false otherwise
     */
    public final boolean fetch(ConfigData cData) {
        boolean fetched = false;
        int i = 0;

        // Attempts run for i = 0, 1 and 2 and the loop breaks on the first success. Three failures
        // wait 10 s twice, 20 s in all, on top of up to 15 s connect plus 15 s read per request.
        while (i < 3) {
            try {
                if (fetchOnce(cData)) {
                    fetched = true;
                    break;
                }
                if (i < 2)
                    CryptoUtils.sleepSeconds(10);
            } catch (Exception e) {
                byte[] data = encodedData;
                byte tagLength = data[18];
                String tag = decode(tagLength, tagLength | 0x11, -data[14]);
                byte messageLength = data[40];
                Logger.warn(tag, decode(messageLength, messageLength | 0x34, data[26]));
                if (i < 2)
                    CryptoUtils.sleepSeconds(10);
            }
            i++;
        }

        return fetched;
    }

    /**
     * Performs a single HTTP request to the lookup URL and reads the country code
     * from the JSON response.
     *
     * @param cData the {@link ConfigData} instance to update on success
     * @return true if the country code was successfully read
     */
    private static boolean fetchOnce(ConfigData cData) {
        HttpClient httpClient;
        HttpGet httpGet;
        HttpResponse httpResponse;
        // Failures while building the client or request, such as a URL that HttpGet rejects,
        // return false before any network traffic.
        try {
            BasicHttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
            HttpConnectionParams.setSoTimeout(httpParams, 15000);

            httpClient = new DefaultHttpClient(httpParams);

            httpGet = new HttpGet(SdkSession.INSTANCE.getSdkConfig().countryLookupUrl);
            httpResponse = null;
        } catch (Exception e) {
            byte[] data = encodedData;
            byte tagLength = data[18];
            Logger.warn(decode(tagLength, tagLength | 0x11, -data[14]), decode(data[53], data[26], data[15]));
            return false;
        }

        try {
            byte[] data = encodedData;
            byte tagLength = data[18];
            Logger.info(
                    decode(tagLength, tagLength | 0x11, -data[14]),
                    decode(data[53], data[38] - 1, data[90]) + String.valueOf(httpGet.getURI()));

            httpResponse = httpClient.execute(httpGet);

            // Any status other than 200 fails quietly; the finally block still closes the response
            // stream.
            if (httpResponse.getStatusLine().getStatusCode() != 200) {
                return false;
            }

            // The whole body is buffered in memory, and toString() decodes it with the platform
            // default charset.
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            httpResponse.getEntity().writeTo(byteArrayOutputStream);
            byteArrayOutputStream.close();
            String body = byteArrayOutputStream.toString();

            try {
                // A missing key throws JSONException and a non-string value throws
                // ClassCastException. Both reach the catch below, so status and updatedAt change
                // only after a string is read.
                cData.countryCode = (String) new JSONObject(body).get(decode(data[53], data[88], data[1]));
                cData.status = 1;
                cData.updatedAt = System.currentTimeMillis();

                byte messageLength = data[26];
                Logger.info(
                        decode(tagLength, tagLength | 0x11, -data[14]),
                        decode(messageLength, messageLength | 0x2e, 37) + cData.countryCode);
            } catch (Exception e) {
                byte[] data2 = encodedData;
                byte tagLength2 = data2[18];
                Logger.warn(decode(tagLength2, tagLength2 | 0x11, -data2[14]), body);
                return false;
            }
            return true;
        } catch (Exception e) {
            // Network and I/O errors are logged as a warning with the full stack trace. Because
            // Logger.warn is used instead of logException, they are not counted by ErrorReporter.
            byte[] data = encodedData;
            byte tagLength = data[18];
            String tag = decode(tagLength, tagLength | 0x11, -data[14]);
            String prefix = decode(data[15], 82, data[53]);
            StringWriter writer = new StringWriter();
            e.printStackTrace(new PrintWriter(writer));
            Logger.warn(tag, prefix + writer.toString());
            return false;
        } finally {
            try {
                // Closing the content stream on every exit path releases the connection; any
                // exception here, including one from a missing response, is swallowed.
                httpResponse.getEntity().getContent().close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Builds length + 7 bytes: the first is start + 65, and each later one adds the next byte of
     * encodedData starting at index 86 - position. For example, length 3 and position 10 give 10
     * bytes with steps read from indices 76 to 84. The result is interned.
     */
    private static String decode(int length, int position, int start) {
        int index = 86 - position;
        byte[] data = encodedData;
        int size = length + 7;
        int value = start + 65;
        byte[] buf = new byte[size];
        int last = size - 1;
        int pos = 0;
        while (true) {
            buf[pos] = (byte) value;
            if (pos == last) {
                return new String(buf, 0).intern();
            }
            pos++;
            byte step = data[index];
            index++;
            value += step;
        }
    }
}
