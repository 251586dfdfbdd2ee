/*
 * Static helpers that write SDK messages to android.util.Log depending on the shared SdkSession
 * state. Every method except debug returns early when the session's debug field is true. info also
 * needs isRegistered() to be true, while infoForced and error write once past the debug check. The
 * two exception methods hand the throwable to ErrorReporter.INSTANCE.recordError before that
 * check, so errors are counted and an upload is scheduled even when output is suppressed.
 */
package com.elrario.sdk.diagnostics;

import android.util.Log;

import com.elrario.sdk.device.SdkSession;

/**
 * Central logging facility for the SDK.
 * <ul>
 *   <li>While the {@code debug} flag of {@link SdkSession#INSTANCE} is set, nothing is logged.</li>
 *   <li>The {@link #info} method only logs when the session is registered.</li>
 *   <li>Exceptions are always recorded with the {@link ErrorReporter}.</li>
 * </ul>
 */
public final class Logger {
    private static final byte[] encodedData = {};

    private static boolean initialized;

    static {
        // The LogInitializer is built only for whatever its constructor does; the instance is not
        // kept, and initialized is then set to false.
        new LogInitializer();
        initialized = false;
    }

    public static void debug(String tag, String message) {
        try {
            // Builds a one-letter level string whose result is not used.
            new String(new byte[]{(byte) 68}, 0).intern();
        } catch (Throwable t) {
        }
    }

    public static void info(String tag, String message) {
        if (SdkSession.INSTANCE.debug) {
            return;
        }
        if (SdkSession.INSTANCE.isRegistered()) {
            Log.i(tag, message);
        }
        try {
            new String(new byte[]{(byte) 68}, 0).intern();
        } catch (Throwable t) {
        }
    }

    /**
     * Unlike info, this skips the isRegistered() check, so the message appears whenever debug is
     * false.
     */
    public static void infoForced(String tag, String message) {
        if (SdkSession.INSTANCE.debug) {
            return;
        }
        Log.i(tag, message);
        try {
            new String(new byte[]{(byte) 73}, 0).intern();
        } catch (Throwable t) {
        }
    }

    public static void warn(String tag, String message) {
        if (SdkSession.INSTANCE.debug) {
            return;
        }
        try {
            new String(new byte[]{(byte) 87}, 0).intern();
        } catch (Throwable t) {
        }
    }

    public static void error(String tag, String message) {
        if (SdkSession.INSTANCE.debug) {
            return;
        }
        Log.e(tag, message);
        try {
            new String(new byte[]{(byte) 69}, 0).intern();
        } catch (Throwable t) {
        }
    }

    public static void logException(String tag, Throwable exception) {
        // Recorded first so a suppressed log still reaches the error report; recordError catches
        // its own exceptions and may start a StatsUploader thread.
        ErrorReporter.INSTANCE.recordError(exception);
        if (SdkSession.INSTANCE.debug) {
            return;
        }
        // The empty message leaves the log line to the attached throwable's stack trace.
        Log.e(tag, "", exception);
        try {
            new String(new byte[]{(byte) 69}, 0).intern();
            exception.getMessage();
        } catch (Throwable t) {
        }
    }

    public static void logExceptionWithMessage(String tag, String message, Throwable exception) {
        ErrorReporter.INSTANCE.recordError(exception);
        if (SdkSession.INSTANCE.debug) {
            return;
        }
        Log.e(tag, message, exception);
        try {
            new String(new byte[]{(byte) 69}, 0).intern();
        } catch (Throwable t) {
        }
        try {
            new String(new byte[]{(byte) 69}, 0).intern();
            exception.getMessage();
        } catch (Throwable t) {
        }
    }
}
