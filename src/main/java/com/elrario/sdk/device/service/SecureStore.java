/*
 * Each static call builds a fresh EncryptedPrefs, redoing the cipher setup and key hash, then
 * reads or writes one value. Exceptions are caught and logged with a tag and message from decode,
 * and callers get defaults instead: an empty string for a missing or unreadable token and 0 for a
 * missing or unreadable expiry. The plain and Safely methods use separate entries, except clear,
 * which zeroes both expiry entries.
 */
package com.elrario.sdk.device.service;

import android.content.Context;

import com.elrario.sdk.diagnostics.Logger;

/**
 * Static helpers that read and write values through {@link EncryptedPrefs} and log any failure.
 */
public final class SecureStore {

    /**
     * key is forwarded to putLong, which stores it as the token, with value as the expiry.
     */
    public static void saveLong(Context context, String key, long value) {
        try {
            EncryptedPrefs encPref = EncryptedPrefs.create(context);
            encPref.putLong(key, value);
        } catch (Exception e) {
            byte[] encoded = encodedStrings;
            Logger.logExceptionWithMessage(
                    decode(-encoded[12], -encoded[12] - 1, encoded[118]).intern(),
                    decode(encoded[12] + 1, -encoded[4], encoded[8]).intern(),
                    e);
        }
    }

    public static String loadToken(Context context) {
        String token = null;
        try {
            EncryptedPrefs encPref = EncryptedPrefs.create(context);
            token = encPref.getToken();
        } catch (Exception e) {
            byte[] encoded = encodedStrings;
            Logger.logExceptionWithMessage(
                    decode(-encoded[12], -encoded[12] - 1, encoded[118]).intern(),
                    decode(encoded[12] + 1, -encoded[4], encoded[8]).intern(),
                    e);
        }
        // A missing entry and a logged failure both map to an empty string, so callers cannot tell
        // them apart.
        return (token == null) ? "" : token;
    }

    public static long loadExpiry(Context context) {
        String expiry = null;
        try {
            EncryptedPrefs encPref = EncryptedPrefs.create(context);
            expiry = encPref.getExpiry();
        } catch (Exception e) {
            byte[] encoded = encodedStrings;
            Logger.logExceptionWithMessage(
                    decode(-encoded[12], -encoded[12] - 1, encoded[118]).intern(),
                    decode(encoded[12] + 1, (encoded[12] + 1) | 0x6d, encoded[34]).intern(),
                    e);
        }
        // Long.parseLong runs outside the try, so stored text that is not a decimal long reaches
        // the caller as a NumberFormatException. A missing entry or a logged failure gives 0.
        return (expiry == null) ? 0 : Long.parseLong(expiry);
    }

    public static void clear(Context context) {
        try {
            EncryptedPrefs encPref = EncryptedPrefs.create(context);
            // reset() catches its own errors, so this catch only sees failures from create().
            encPref.reset();
        } catch (Exception e) {
            byte[] encoded = encodedStrings;
            Logger.logExceptionWithMessage(
                    decode(-encoded[12], -encoded[12] - 1, encoded[118]).intern(),
                    decode(encoded[12] + 1, -encoded[4], encoded[8]).intern(),
                    e);
        }
    }

    public static void saveLongSafely(Context context, String key, long value) {
        try {
            EncryptedPrefs encPref = EncryptedPrefs.create(context);
            // putLongSafely logs its own errors, so this catch only sees failures from create().
            encPref.putLongSafely(key, value);
        } catch (Exception e) {
            byte[] encoded = encodedStrings;
            Logger.logExceptionWithMessage(
                    decode(-encoded[12], -encoded[12] - 1, encoded[118]).intern(),
                    decode(encoded[12] + 1, (encoded[12] + 1) | 0x6d, encoded[34]).intern(),
                    e);
        }
    }

    public static String loadTokenSafely(Context context) {
        String token = null;
        try {
            EncryptedPrefs encPref = EncryptedPrefs.create(context);
            token = encPref.getTokenSafely();
        } catch (Exception e) {
            byte[] encoded = encodedStrings;
            Logger.logExceptionWithMessage(
                    decode(-encoded[12], -encoded[12] - 1, encoded[118]).intern(),
                    decode(encoded[12] + 1, (encoded[12] + 1) | 0x47, encoded[12] + 1).intern(),
                    e);
        }
        return (token == null) ? "" : token;
    }

    public static long loadExpirySafely(Context context) {
        String expiry = null;
        try {
            EncryptedPrefs encPref = EncryptedPrefs.create(context);
            expiry = encPref.getExpirySafely();
        } catch (Exception e) {
            byte[] encoded = encodedStrings;
            // Unlike the other methods, this logs only a tag and message, without the exception.
            Logger.error(
                    decode(-encoded[12], -encoded[12] - 1, encoded[118]).intern(),
                    decode(encoded[12] + 1, (encoded[12] + 1) | 0x47, encoded[12] + 1).intern());
        }
        return (expiry == null) ? 0 : Long.parseLong(expiry);
    }

    // Builds a string from the running differences of the bytes in encodedStrings.
    private static String decode(int start, int offset, int lengthComplement) {
        // The result has 42 - lengthComplement characters, so lengthComplement must be below 42.
        // The first character is start * 3 + 80, and each later one subtracts the next table byte
        // and adds 4. Reads start at 113 - offset, so with lengthComplement 40 the result has 2
        // characters and reads only that one entry. The result is not interned here; the callers
        // intern it.
        int index = 112 - offset;
        int value = start * 3 + 80;
        int size = 42 - lengthComplement;
        byte[] out = new byte[size];
        int i = -1;
        int last = size - 1;
        while (true) {
            i++;
            out[i] = (byte) value;
            index++;
            if (i == last) {
                return new String(out, 0);
            }
            value = value - encodedStrings[index] + 4;
        }
    }

    /**
     * Byte table read by decode above; every log tag and message in this class is built from it.
     */
    private static final byte encodedStrings[] = {};
}
