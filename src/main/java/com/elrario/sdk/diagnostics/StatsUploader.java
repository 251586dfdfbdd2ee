package com.elrario.sdk.diagnostics;

import android.util.Base64;

import com.elrario.sdk.discovery.CryptoUtils;

import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Background uploader that sends the batched error reports and the extra
 * information of the {@link ErrorReporter} to the report endpoint.
 * <p>
 * Waits 60 seconds before the upload, then POSTs all accumulated error counts
 * as a single JSON form field with a Base64-encoded authorization header.
 * </p>
 */
public final class StatsUploader extends Thread {
    private static final byte[] encodedData = {};

    private static int pendingCount = 0;

    /**
     * Set once the upload has been started; cleared to null once the counts are drained or the
     * run ends early.
     */
    private volatile AtomicBoolean running = new AtomicBoolean(false);

    public StatsUploader() {
        super(decode(encodedData[104], 84, encodedData[72]));
    }

    /**
     * Returns the running state flag for this uploader.
     *
     * @return the flag, or null once the upload has finished
     */
    public final AtomicBoolean getRunning() {
        return this.running;
    }

    /**
     * Starts the uploader thread if it is not already running.
     */
    public final void startUpload() {
        if (!this.running.get()) {
            this.running.set(true);
            start();
        }
    }

    /**
     * Main upload run:
     * <ol>
     *   <li>Sleep 60 seconds to batch errors together.</li>
     *   <li>Check server reachability.</li>
     *   <li>Collect extra information and error counts from {@link ErrorReporter}.</li>
     *   <li>Build a JSON payload and POST it to the report URL.</li>
     *   <li>Clear the running flag once the counts are drained, so a new uploader can start.</li>
     * </ol>
     */
    @Override
    public final void run() {
        CryptoUtils.sleepSeconds(60);

        if (!isReachable()) {
            this.running = null;
            return;
        }
        try {
            HashMap<String, Integer> errors = ErrorReporter.INSTANCE.drainErrorCounts();
            // Errors recorded from here on start a new uploader.
            this.running = null;
            JSONObject deviceInfo = ErrorReporter.INSTANCE.getExtraInfo();
            JSONObject jobj = new JSONObject();
            jobj.put(decode(encodedData[54], 0, 35), deviceInfo);

            JSONArray errorArr = new JSONArray();
            for (String key : errors.keySet()) {
                JSONObject errorEntry = new JSONObject();
                byte[] data = encodedData;
                byte countLength = data[43];
                int countPosition = countLength | 0x6e;
                errorEntry.put(decode(countLength, countPosition, countPosition & 0xb2), errors.get(key));
                byte keyLength = data[43];
                byte keyPosition = data[72];
                errorEntry.put(decode(keyLength, keyPosition, keyPosition | 0x20), key);
                errorArr.put(errorEntry);
            }
            byte[] data = encodedData;
            byte listLength = data[43];
            byte listPosition = data[72];
            jobj.put(decode(listLength, listPosition, listPosition | 0x20), errorArr);
            String jsonStr = jobj.toString();

            String authPrefix = decode(data[54], -data[1], data[43]);
            byte credentialsLength = data[20];
            String auth = authPrefix + Base64.encodeToString(
                    decode(credentialsLength, credentialsLength | 0x13, -data[94]).getBytes(), Base64.NO_WRAP);

            BasicHttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
            HttpConnectionParams.setSoTimeout(httpParams, 15000);
            DefaultHttpClient hClient = new DefaultHttpClient(httpParams);
            HttpPost hPost = new HttpPost(decode(28, 62, 39));
            hPost.addHeader(decode(data[6], data[18], 0), auth);

            Logger.infoForced(decode(data[104], 84, data[72]), hPost.getURI().toString());

            ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<>();
            byte fieldPosition = data[13];
            nameValuePairs.add(new BasicNameValuePair(decode(0, fieldPosition, fieldPosition >>> 1), jsonStr));

            hPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            try {
                hClient.execute(hPost).getEntity().consumeContent();
            } catch (Exception e) {
                byte[] data2 = encodedData;
                Logger.warn(decode(data2[104], 84, data2[72]), decode(data2[92], 107, data2[45]));
            }
            this.running = null;
        } catch (Exception e) {
            byte[] data = encodedData;
            Logger.logException(decode(data[104], 84, data[72]), e);
            this.running = null;
        }
    }

    private static boolean isReachable() {
        try {
            URLConnection conn = new URL(decode(28, 62, 39)).openConnection();
            conn.setConnectTimeout(15000);
            conn.connect();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static String decode(int length, int position, int start) {
        int value = start + 65;
        int index = 115 - position;
        int size = length + 4;
        byte[] data = encodedData;
        byte[] buf = new byte[size];
        int pos = 0;
        while (true) {
            int next = pos + 1;
            buf[pos] = (byte) value;
            if (next == size) {
                return new String(buf, 0).intern();
            }
            value = value - data[index] + 2;
            index++;
            pos = next;
        }
    }
}
