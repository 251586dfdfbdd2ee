/*
 * Reports whether the device has a connected active network. It builds a 12-byte system service
 * name from ENCODED, looks that service up as a ConnectivityManager and asks for its active
 * NetworkInfo.
 */
package com.elrario.sdk.discovery;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkChecker {

    private static final byte[] ENCODED = {7, -76, -119, 17, 10, -3, -2, -11, -4, 15, -13, 11, -15, 9, 3};

    public static boolean isNetworkConnected(final Context context) {
        // Decode the system service name
        final byte[] serviceName = new byte[12];
        // Starts at 99 and adds ENCODED[i] + 2 for each i from 4 to 14, giving exactly twelve
        // bytes. Entries 0 to 3 are never read.
        int current = 99;
        int index = 4;
        int pos = 0;
        while (true) {
            serviceName[pos] = (byte) current;
            if (pos == 11) {
                break;
            }
            pos++;
            current = current + ENCODED[index] + 2;
            index++;
        }

        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(new String(serviceName, 0).intern());
        final NetworkInfo ni = cm.getActiveNetworkInfo();
        boolean retVal = false;
        // When there is no active network, the NetworkInfo is null and the result is false.
        if (ni != null) {
            retVal = ni.isConnected();
        }
        return retVal;
    }
}
