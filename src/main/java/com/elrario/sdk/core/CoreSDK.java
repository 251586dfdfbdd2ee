package com.elrario.sdk.core;

/**
 * JNI bridge to the native core library.
 * <p>
 * Provides access to native audio processing functions:
 * <ul>
 *   <li>{@link #getLiveFP} / {@link #getRecFP} -- audio fingerprint computation</li>
 *   <li>{@link #audioConvert} -- audio conversion</li>
 * </ul>
 * </p>
 */
public class CoreSDK {
    private static final byte[] encodedData = {};

    /** Singleton instance. */
    public static CoreSDK INSTANCE = new CoreSDK();

    /** Private constructor -- loads the native library. */
    private CoreSDK() {
        try {
            byte base = encodedData[12];
            System.loadLibrary(decode(base + 1, base, base + 1).intern());
        } catch (Throwable e) {
            byte[] data = encodedData;
            byte base = data[12];
            throw new IllegalStateException(decode(-base, data[17], -base).intern(), e);
        }
    }

    private static String decode(int start, int position, int length) {
        int index = position + 4;
        int value = 99 - start * 14;
        int size = length * 23 + 7;
        byte[] data = encodedData;
        byte[] buf = new byte[size];
        int last = size - 1;
        int pos = 0;
        while (true) {
            buf[pos] = (byte) value;
            index++;
            if (pos == last) {
                return new String(buf, 0);
            }
            pos++;
            value -= data[index];
        }
    }

    /** Converts audio data. */
    public native double audioConvert(byte[][] input, int offset, int length, double[] output);

    /** Computes a live audio fingerprint. */
    public native byte[] getLiveFP(double[] samples);

    /** Computes a recorded audio fingerprint. */
    public native byte[] getRecFP(double[] samples);
}
