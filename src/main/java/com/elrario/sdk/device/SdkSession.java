/*
 * Holds one process-wide session that owns the device, configuration, network, metrics, averaging
 * and extra-parameter objects, plus registration flags and session key material. loadDeviceFlags
 * sets the registration flag and mode from two PreferenceStore entries, and applyMatchingMode
 * writes an attempt limit taken from the current SdkConfig. buildRequestParams gathers values from
 * those owned objects into name-value pairs in a fixed order and appends any extra parameters
 * last. Parameter and preference names come from decodeString reading the class's byte table.
 */
package com.elrario.sdk.device;

import android.content.Context;

import com.elrario.sdk.ElrarioSDK;
import com.elrario.sdk.audio.RollingAverage;
import com.elrario.sdk.device.service.PreferenceStore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.apache.http.message.BasicNameValuePair;

/**
 * Centralized SDK state and configuration.
 */
public final class SdkSession {

    /**
     * The private constructor below makes this the only instance.
     */
    public static final SdkSession INSTANCE = new SdkSession();

    private String appKey = null;
    private String serverUrl = null;

    /**
     * Only loadDeviceFlags changes these two fields, and it only ever raises them, never resetting
     * them to false or 0.
     */
    private boolean registered = false;
    private int mode = 0;

    public boolean debug = false;

    private boolean enabled = false;

    /**
     * Null until setSessionKeys runs; the getters hand out the stored arrays directly.
     */
    private byte[] sessionKey = null;
    private byte[] sessionIv = null;

    /**
     * These can be swapped through setters, and buildRequestParams reads whichever instances are
     * current at the time it is called.
     */
    private DeviceInfo deviceInfo = new DeviceInfo();
    private SdkConfig sdkConfig = new SdkConfig();
    private NetworkState eventStats = new NetworkState();
    private ConfigData metrics = new ConfigData();
    private RollingAverage geoInfo = new RollingAverage();
    private ExtraParams networkState = new ExtraParams();

    private SdkSession() {}

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo info) {
        deviceInfo = info;
    }

    public SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    public void setSdkConfig(SdkConfig config) {
        sdkConfig = config;
    }

    public NetworkState getEventStats() {
        return eventStats;
    }

    public ExtraParams getNetworkState() {
        return networkState;
    }

    public RollingAverage getGeoInfo() {
        return geoInfo;
    }

    public ConfigData getMetrics() {
        return metrics;
    }

    public void setMetrics(ConfigData d) {
        metrics = d;
    }

    public void setEventStats(NetworkState s) {
        eventStats = s;
    }

    // ── State init ──────────────────────────────────────────────

    public void loadDeviceFlags(Context ctx) {
        // A matching entry sets mode 1, which the attempts check below can still override.
        if (PreferenceStore.getEntry(ctx, decodeString(4, 50, 19))
                .equals(decodeString(3, 122, 35))) {
            registered = true;
            mode = 1;
        }

        String attempts = PreferenceStore.getEntry(ctx, decodeString(9, 113, 19));

        // An empty entry skips parsing; non-numeric text is swallowed by the catch, leaving mode
        // unchanged.
        if (!("".equals(attempts))) {
            try {
                // Only the exact value 9876 changes mode, copying that number into it.
                if (Integer.parseInt(attempts) == 9876) {
                    mode = 9876;
                }
            } catch (Exception ignored) {
            }
        }
    }

    // ── Flags ───────────────────────────────────────────────────

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean v) {
        enabled = v;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void applyMatchingMode(Context ctx, ElrarioSDK.MatchingMode m) {
        // RETRIES uses maxRetries (default 5); any other mode, including null, uses batchSize
        // (default 10).
        if (m == ElrarioSDK.MatchingMode.RETRIES) {
            PreferenceStore.setMaxAttempts(ctx, sdkConfig.maxRetries);
        } else {
            PreferenceStore.setMaxAttempts(ctx, sdkConfig.batchSize);
        }
    }

    // ── Session keys ────────────────────────────────────────────

    public byte[] getSessionKey() {
        return sessionKey;
    }

    public byte[] getSessionIv() {
        return sessionIv;
    }

    /**
     * The argument order is IV first, then key.
     */
    public void setSessionKeys(byte[] iv, byte[] key) {
        sessionIv = iv;
        sessionKey = key;
    }

    // ── Request params ──────────────────────────────────────────

    public ArrayList buildRequestParams() {
        // A raw list of BasicNameValuePair; numeric and boolean values are turned into strings by
        // concatenation with "".
        ArrayList params = new ArrayList();

        params.add(new BasicNameValuePair(
                decodeString(1, 49, 11), "" + metrics.configVersion));
        params.add(new BasicNameValuePair(
                decodeString(1, 112, 11), "" + metrics.configLevel));
        // These two parameters always carry the literal text "null".
        params.add(new BasicNameValuePair(
                decodeString(0, 96, 22), "null"));
        params.add(new BasicNameValuePair(
                decodeString(0, 90, 16), "null"));
        try {
            // Epoch milliseconds do not depend on the calendar's time zone, so this equals the
            // current time; TimeZone.getTimeZone falls back to GMT for an unknown ID rather than
            // throwing.
            Calendar tzCal = Calendar.getInstance(
                    TimeZone.getTimeZone(decodeString(2, 84, 34)));
            params.add(new BasicNameValuePair(
                    decodeString(2, 11, 3),
                    "" + tzCal.getTimeInMillis()));
        } catch (NumberFormatException ex) {
            // The fallback produces the same kind of value, the current epoch time in
            // milliseconds.
            params.add(new BasicNameValuePair(
                    decodeString(2, 11, 3),
                    "" + System.currentTimeMillis()));
        }
        params.add(new BasicNameValuePair(
                decodeString(2, 88, 12), deviceInfo.token));
        params.add(new BasicNameValuePair(
                decodeString(2, 90, 8), deviceInfo.osName));
        params.add(new BasicNameValuePair(
                decodeString(2, 94, 8), deviceInfo.osVersion));
        params.add(new BasicNameValuePair(
                decodeString(2, 13, 19), deviceInfo.deviceModel));
        params.add(new BasicNameValuePair(
                decodeString(2, 103, 3), deviceInfo.timeZoneOffset));
        params.add(new BasicNameValuePair(
                decodeString(2, 82, 11), deviceInfo.language));
        params.add(new BasicNameValuePair(
                decodeString(2, 92, 20), metrics.configMode));
        params.add(new BasicNameValuePair(
                decodeString(5, 15, 19), deviceInfo.androidId));
        // Both the name and the value of this pair, and of the next one, come from the table.
        params.add(new BasicNameValuePair(
                decodeString(2, 86, 4),
                decodeString(2, 99, 68)));
        params.add(new BasicNameValuePair(
                decodeString(3, 96, 7),
                decodeString(2, 68, 71)));
        params.add(new BasicNameValuePair(
                decodeString(11, 71, 8), deviceInfo.sdkLevel));
        params.add(new BasicNameValuePair(
                decodeString(11, 38, 21), deviceInfo.deviceBrand));
        params.add(new BasicNameValuePair(
                decodeString(12, 56, 21), deviceInfo.productName));
        params.add(new BasicNameValuePair(
                decodeString(10, 1, 22), deviceInfo.packageName));
        params.add(new BasicNameValuePair(
                decodeString(10, 28, 22), deviceInfo.appVersion));
        params.add(new BasicNameValuePair(
                decodeString(4, 106, 22), deviceInfo.advertisingId));
        params.add(new BasicNameValuePair(
                decodeString(8, keyOffset & 0x7d, 22), "" + deviceInfo.limitAdTracking));
        params.add(new BasicNameValuePair(
                decodeString(2, 101, 21), "" + eventStats.connected));
        params.add(new BasicNameValuePair(
                decodeString(2, 110, 0), "" + eventStats.available));
        params.add(new BasicNameValuePair(
                decodeString(1, 105, 7), "" + eventStats.roaming));
        // Sends whatever RollingAverage.average currently returns for the owned geoInfo instance.
        params.add(new BasicNameValuePair(
                decodeString(2, 54, 4), "" + geoInfo.average()));
        params.add(new BasicNameValuePair(
                decodeString(2, -1, 0), "" + eventStats.metered));
        params.add(new BasicNameValuePair(
                decodeString(1, 70, 10), "" + eventStats.getSignalStrength()));
        params.add(new BasicNameValuePair(
                decodeString(1, 125, 0), "" + eventStats.getLatency()));

        // Extra parameters go after the fixed ones; a name that repeats a fixed one is added
        // again, not merged.
        addExtraParams(params);
        return params;
    }

    private void addExtraParams(ArrayList params) {

        // The loop is skipped when networkState reports no entries, so nothing is appended in that
        // case.
        if (!networkState.isEmpty()) {

            for (String k : networkState.getKeys()) {
                params.add(new BasicNameValuePair(k, networkState.getValue(k)));
            }
        }
    }

    /**
     * Used only at the limitAdTracking parameter, where 150 & 0x7d = 20.
     */
    private static final int keyOffset = 150;

    private static final byte[] stringTable = { 81, -51, 110, 21, -18, 5, 14, -1, -18, 16, -16, 1, 7, -11, 5, -3, -18, 8, 0, 16, 0, 16, -24, 9, -6, 2, -6, 15, 0, 3, -6, 5, -2, 14, -1, -18, 22, -18, 12, 0, -11, 5, -2, 18, -13, 2, -9, -6, 4, 0, 16, -14, -7, 1, 7, 0, -4, 18, -15, -8, 9, 18, -13, 2, -9, -6, 16, 1, -4, -12, 16, -19, 16, -3, 6, -11, 3, -21, 1, 14, -8, -11, 12, -8, 16, -18, 6, -12, 12, -2, -18, -16, 6, -7, 19, 3, 0, 10, 5, 3, 2, 1, -4, 4, -6, 4, 17, -1, 5, -23, -10, 2, -6, 9, -6, -18, 12, -6, 0, -4, 18, -15, -28, 24, 16, -18, 6, 29, 2, -17, -18 };

    // Decodes an obfuscated string from the lookup table.
    private static String decodeString(int lastIndex, int offset, int base) {
        // The index starts at offset + 4 but is incremented before each read, so the first table
        // entry used is offset + 5; offset -1 therefore reads from entry 4.
        int index = offset + 4;
        int length = lastIndex + 1;
        byte[] table = stringTable;
        // The first character is 119 - base, and lastIndex 0 yields just that one byte with no
        // table read.
        int value = 119 - base;
        byte[] chars = new byte[length];
        int last = length - 1;
        int pos = 0;
        while (true) {
            chars[pos] = (byte) value;
            index++;
            if (pos == last) {
                return new String(chars, 0).intern();
            }
            pos++;
            // Each further byte is the previous value plus the table entry plus 1.
            value = value + table[index] + 1;
        }
    }

}
