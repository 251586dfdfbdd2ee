/*
 * Refreshes the shared NetworkState taken from SdkSession with battery, Wi-Fi and connectivity
 * readings, and returns that same object, so callers see the update in place. Battery values come
 * from a sticky broadcast. Wi-Fi and connectivity values come from system services inside a try
 * block; a failure there is logged without discarding the battery values already set. The
 * resulting values are then logged at debug level.
 */
package com.elrario.sdk.device.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.elrario.sdk.device.NetworkState;
import com.elrario.sdk.device.SdkSession;
import com.elrario.sdk.diagnostics.Logger;

public final class NetworkInfoCollector {
    private static final byte[] encoded = {};
    private static int seed = 10;
    private Context context;

    public NetworkInfoCollector(Context context) {
        this.context = context;
    }

    public final NetworkState collect() {
        NetworkState eventStats = SdkSession.INSTANCE.getEventStats();
        // With a null receiver, registerReceiver registers nothing and returns the current sticky
        // intent for the filter.
        Intent batteryStatus = this.context.registerReceiver(null, new IntentFilter(decode(this.seed, 144, this.encoded[158])));
        // An extra value of 1 or 2 counts as charging. The -1 default for a missing extra counts
        // as not charging.
        int chargeState = batteryStatus.getIntExtra(decode(this.seed << 2, encoded[21], encoded[11]), -1);
        eventStats.charging = chargeState == 1 || chargeState == 2;
        int level = batteryStatus.getIntExtra(decode(this.seed | 32, 93, encoded[6]), -1);
        int scale = batteryStatus.getIntExtra(decode(this.seed | 32, 172, -encoded[122]), -1);
        // Missing extras (-1) or a non-positive scale give 0. Otherwise a level of 45 on a scale
        // of 200 gives 22.5.
        if (level < 0 || scale <= 0) {
            eventStats.batteryLevel = 0.0f;
        } else {
            eventStats.batteryLevel = ((float) level / scale) * 100.0f;
        }
        try {
            WifiInfo connectionInfo = ((WifiManager) this.context.getSystemService(decode(this.seed | 33, 61, this.encoded[21]))).getConnectionInfo();
            ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(decode(this.encoded[110], 89, this.encoded[53]));
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            int rssi = ((WifiManager) this.context.getSystemService(decode(this.seed | 33, 61, this.encoded[21]))).getConnectionInfo().getRssi();
            // Maps RSSI linearly from -100 dBm (0) to -55 dBm (100), clamped at both ends and
            // truncated. For example, -70 gives 100 * 30 / 45 = 66.67, stored as 66.
            eventStats.signalLevel = rssi <= -100 ? 0 : rssi >= -55 ? 100 : (int) ((100.0f * (rssi - -100)) / 45.0f);
            eventStats.wifiConnected = networkInfo.isConnected();
            // BSSID and SSID are kept only while the Wi-Fi network is connected; otherwise both
            // are cleared to empty strings.
            if (eventStats.wifiConnected) {
                eventStats.setBssid(connectionInfo.getBSSID());
                eventStats.setSsid(connectionInfo.getSSID());
            } else {
                eventStats.setBssid("");
                eventStats.setSsid("");
            }
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // Reflects any active network, not only Wi-Fi. No active network means false.
            eventStats.connected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            // If a service call throws, fields set before the failure keep their new values, and
            // the rest keep whatever the shared object held before.
            Logger.info(decode(29, this.seed | 68, this.encoded[46]), decode(this.encoded[21], this.encoded[21] | 46, (this.encoded[21] | 46) + 3));
            Logger.logException(decode(29, this.seed | 68, this.encoded[46]), e);
        }
        Logger.debug(decode(29, this.seed | 68, this.encoded[46]), decode(38, -encoded[38], -encoded[109]) + eventStats.charging);
        Logger.debug(decode(29, this.seed | 68, this.encoded[46]), decode(this.encoded[98], 157, 21) + eventStats.batteryLevel);
        Logger.debug(decode(29, this.seed | 68, this.encoded[46]), decode(this.seed | 32, (this.seed | 32) | 16, ((this.seed | 32) | 16) & 0xef) + eventStats.getBssid());
        Logger.debug(decode(29, this.seed | 68, this.encoded[46]), decode(21 | this.seed, 108, this.encoded[46] + 1) + eventStats.wifiConnected);
        Logger.debug(decode(29, this.seed | 68, this.encoded[46]), decode(this.encoded[110], 168, this.seed | 33) + eventStats.signalLevel);
        return eventStats;
    }

    // Builds a string from the encoded byte table.
    private static String decode(int size, int start, int key) {
        // Output is 47 - size bytes, so size 10 gives 37. The first byte is 119 - key, and each
        // later byte adds the next table entry with no offset, reading upward from entry 176 -
        // start.
        int index = 175 - start;
        byte[] table = encoded;
        int value = 119 - key;
        byte[] out = new byte[47 - size];
        int last = out.length - 1;
        int pos = 0;
        while (true) {
            out[pos] = (byte) value;
            int next = pos + 1;
            if (pos == last) {
                return new String(out, 0).intern();
            }
            index++;
            value += table[index];
            pos = next;
        }
    }
}
