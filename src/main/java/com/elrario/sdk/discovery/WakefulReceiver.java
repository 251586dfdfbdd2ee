package com.elrario.sdk.discovery;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.SparseArray;

public abstract class WakefulReceiver extends BroadcastReceiver {

    private static final byte[] stringTable = {};

    private static final SparseArray<PowerManager.WakeLock> wakeLocks = new SparseArray<PowerManager.WakeLock>();

    private static int requestCounter = 1;

    public static ComponentName startWakefulService(Context context, Intent intent) {
        synchronized (wakeLocks) {
            final int requestId = requestCounter;
            requestCounter++;
            if (requestCounter <= 0) {
                requestCounter = 1;
            }

            intent.putExtra(decodeString(-stringTable[54], -stringTable[54] | 0xc, stringTable[19] + 1), requestId);

            final ComponentName comp = context.startService(intent);
            if (comp == null) {
                return null;
            }

            PowerManager pm = ((PowerManager)context.getSystemService(decodeString(0x0022, 0x001b, stringTable[4])));
            PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, decodeString(0x0029, stringTable[0] + 1, stringTable[4]) + comp.flattenToShortString());
            wakeLock.setReferenceCounted(false);
            wakeLock.acquire(60 * 1000L);
            wakeLocks.put(requestId, wakeLock);
            return comp;
        }
    }

    public static boolean completeWakefulIntent(Intent intent) {
        final int requestId = intent.getIntExtra(decodeString(-stringTable[54], -stringTable[54] | 0x0c, stringTable[19] + 1), 0);
        if (requestId == 0) {
            return false;
        }

        synchronized (wakeLocks) {
            PowerManager.WakeLock wakeLock = wakeLocks.get(requestId);
            if (wakeLock != null) {
                wakeLock.release();
                wakeLocks.remove(requestId);
            } else {
                decodeString(stringTable[10], stringTable[42] - 1, stringTable[84]);
                decodeString(1 + stringTable[19] , 1 + stringTable[19], stringTable[37]);
            }

            return true;
        }
    }

    // Rebuilds an obfuscated string from the byte table
    private static String decodeString(int startValue, int length, int subtractValue) {
        int offset = length + 4;
        int size = 34 - subtractValue;
        int value = 78 + startValue;

        byte[] result = new byte[size];
        int i = 0;
        while (true) {
            result[i] = (byte)value;
            if (++i == size)
                break;
            value += stringTable[offset++];
            value += 4;
        }
        return new String(result, 0).intern();
    }
}
