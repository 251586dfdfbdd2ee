/*
 * Runs one background thread, the shared INSTANCE, which after each CryptoUtils.sleepSeconds(60)
 * call logs the live threads outside one excluded thread group through Logger.info.
 * startMonitoring starts it at most once, and toString formats the names from
 * getFilteredThreadNames. decode builds the thread name, log tag, separators and excluded group
 * name from ENCODED.
 */
package com.elrario.sdk.discovery;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.elrario.sdk.diagnostics.Logger;

/**
 * Thread that periodically outputs the names of certain threads to the log.
 * The latter could be used for debugging
 */
public final class ThreadMonitor extends Thread {

    private static final byte[] ENCODED = {33, -75, 101, 59, 14, -12, 35, 0, -4, 12, -4, 4, -36, 27, 12, 3, 0, -4, 12,
            -4, 4, 7, -5, 2, -14, 9};
    private static int keySeed = 93;

    public static final ThreadMonitor INSTANCE = new ThreadMonitor();
    /**
     * Guards startMonitoring, because a second Thread.start call would throw
     * IllegalThreadStateException.
     */
    private boolean started = false;

    private ThreadMonitor() {
        super(decode(ENCODED[7], ENCODED[23], 45));
    }

    public final void startMonitoring() {
        if (started) {
            return;
        }

        started = true;
        start();
    }

    @Override
    public final void run() {
        // The loop has no exit condition, so the thread keeps logging for as long as the process
        // runs.
        while (true) {
            CryptoUtils.sleepSeconds(60);
            Logger.info(decode(ENCODED[15], ENCODED[15] | 8, 45), toString());
        }
    }

    @Override
    public final String toString() {
        final List<String> threadNames = getFilteredThreadNames();
        final StringBuffer sb = new StringBuffer();
        for (final String threadName : threadNames) {
            sb.append(threadName + decode(ENCODED[21], ENCODED[7], ENCODED[7]));
        }

        // The format is the count, a separator string, then each name followed by its own
        // separator. An empty list gives 0 and the separator alone.
        return threadNames.size() + decode(ENCODED[25], ENCODED[23], ENCODED[7]) + sb.toString();
    }

    private static ArrayList<String> getFilteredThreadNames() {
        try {
            // Get all threads
            final Set<Thread> threadSet = Thread.getAllStackTraces().keySet();
            // For each thread outside the excluded thread group, collect its name
            final ArrayList<String> output = new ArrayList<String>();
            for (final Thread thread : threadSet) {
                // With keySeed 93, the mask is 17 and mask | 0x42 is 83, so the excluded group
                // name is decode(ENCODED[11], 17, 83).
                final int mask = keySeed & 0x33;
                // getThreadGroup returns null for a thread that has ended since the snapshot. The
                // resulting NullPointerException is caught below, which makes the whole result an
                // empty list.
                if (!decode(ENCODED[11], mask, mask | 0x42).equals(thread.getThreadGroup().getName())) {
                    output.add(thread.getName());
                }
            }
            return output;
        } catch (Exception e) {
            return new ArrayList<String>();
        }
    }

    // Decodes an obfuscated string stored in ENCODED
    private static String decode(final int lengthBase, final int offset, final int charBase) {
        // Builds 10 - lengthBase bytes. The first byte is charBase + 32, and each later byte adds
        // data[index] - 1, reading from offset + 4 because index is used before it is advanced.
        // For example, lengthBase 7 gives three bytes, using entries offset + 4 and offset + 5.
        final int length = 10 - lengthBase;
        final byte[] data = ENCODED;
        int index = offset + 4;
        int current = charBase + 32;
        final byte[] out = new byte[length];
        final int last = length - 1;
        int pos = -1;
        while (true) {
            pos++;
            out[pos] = (byte) current;
            if (pos == last) {
                return new String(out, 0).intern();
            }
            final byte delta = data[index];
            index++;
            current = current + delta - 1;
        }
    }
}
