/*
 * Sends SDK discovery events (ready, session started, match, session ended, failure) over two
 * channels: a registered DiscoveryCallback and a broadcast Intent limited to this app's package.
 * Each notify method logs, then broadcasts when it has a session type and a context, then invokes
 * the callback if shouldNotify allows it. setContext and setCallback must be called on the shared
 * INSTANCE before either channel can fire. On the receiving side, isFromOwnPackage checks an
 * intent's package hash, and dispatchIntent maps the intent's action extra back onto a
 * DiscoveryReceiver.
 */
package com.elrario.sdk.discovery;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.elrario.sdk.DiscoveryCallback;
import com.elrario.sdk.DiscoveryReceiver;
import com.elrario.sdk.FailureType;
import com.elrario.sdk.SessionType;
import com.elrario.sdk.diagnostics.Logger;
import com.elrario.sdk.parser.MatchProvider;

/**
 * Class responsible for notifying @DiscoveryCallback and sending broadcast intents
 *
 */
public final class DiscoveryNotifier {

    /**
     * Byte table read by decode. Every log tag, message, intent action and extra key in this class
     * is built from it, so editing any entry silently changes the text of those strings.
     */
    private static final byte[] ENCODED = {45, -123, -52, 79, 18, -1, -12, 5, 1, 0, 20, 3, -31, 20, 16, 2, -8, 8, 1, -39,
            43, -8, 3, 1, 1, 19, -23, -3, 10, 5, 11, -1, -11, 47, 2, -1, 5, -80, 69, 0, 13, 2, -1, 7, -5, -69, 81, 1,
            -26, 21, -2, 5, 23, 18, -1, -12, 5, 1, 0, 20, 3, -44, 29, 10, 5, 11, -1, -11, -41, -24, 47, 2, -1, 5, -80,
            69, 0, 13, 2, -1, 7, -5, -69, 81, 1, -38, 29, 10, 5, 11, -1, -11, 46, 1, 8, -13, 21, -2, -82, 43, 12, -49,
            48, 9, -7, 2, 1, 19, -16, -10, 21, -15, 7, 19, -15, 11, 8, 0, 13, 2, 21, -9, 7, -7, -9, 18, -1, -12, 5, 1,
            0, 20, 3, -37, 22, 21, -15, 7, -44, -24, -10, 21, -15, 7, 25, -25, -1, 21, -17, 47, 2, -1, 5, -80, 69, 0,
            13, 2, -1, 7, -5, -69, 81, 1, -25, 20, 16, 2, -8, 8, 1, -39, 43, -8, 3, 1, 1, 19, -24, 11, -8, 47, 2, -1, 5,
            -80, 69, 0, 13, 2, -1, 7, -5, -69, 81, 1, -25, 20, 16, 2, -8, 8, 1, -25, 35, -17, 19, 4, -13, 1, 32, 13, 2,
            -8, 1, 4, 10, -28, 28, 13, 14, 0, -61, 53, 25, 1, -20, 23, -15, -53, 71, -13, 9, -59, 53, 4, 19, -9, 8, 1,
            -62, 24, 7, 12, -14, 14, 9, -15, 15, 9, 8, -26, 0, 13, 2, -8, 1, 4, 10, 18, -1, -12, 5, 1, 0, 20, 3, -31,
            20, 16, 2, -8, 8, 1, -25, 35, -17, 19, 4, -13, 1, 39, 12, -14, 14, 9, -15, 15, 9, -52, 32, 13, 2, -40, 33,
            4, 10, 19, -15, 11, 8, 13, -14, 1, 19, -26, 14, 1, -6, 5, 0, 26, -11, -11, -2, 5, 23, 18, -1, -12, 5, 1, 0,
            20, 3, -32, 21, -2, 5, 23, -1, 21, -17, 0, 13, 2, -5, 15, 15, -20, -3, 47, 2, -1, 5, -80, 69, 0, 13, 2, -1,
            7, -5, -69, 81, 1, -31, 22, 21, -15, 7, 1, 19, -10, 3, -17, 19, 4};
    /**
     * Non-final, and read by a few decode calls through bit masks. With 186, the expression
     * keySeed & 0x3f4 is 176, keySeed & 0x3d4 is 148 and keySeed | 0x44 is 254, so changing the
     * seed changes what those calls decode.
     */
    private static int keySeed = 186;

    /**
     * The private constructor leaves this as the only instance, so callback and context act as
     * process-wide state for every caller.
     */
    public static final DiscoveryNotifier INSTANCE = new DiscoveryNotifier();

    private DiscoveryCallback callback = null;
    /**
     * Starts null. Until setContext is called, every broadcast is skipped with only a log line,
     * and createIntent depends on this field being non-null.
     */
    private Context context = null;

    // Empty constructor in order to force usage as a singleton.
    private DiscoveryNotifier() { }

    /**
     * This method registers a callback to receive notifications when important events are happening,
     * for instance when a @MatchProvider has been detected
     * @param callback callback to be registered in order to be notified of important events
     */
    public final void setCallback(final DiscoveryCallback callback) {
        this.callback = callback;
    }

    /**
     * Passes the application context, needed to send broadcast intents
     * @param context current application context
     */
    public final void setContext(final Context context) {
        this.context = context;
    }

    /**
     * The callback fires only when one is registered and the type is FORCED, FOREGROUND or
     * GENERIC. Any other non-null type is still broadcast but gets no callback, and a null type
     * gets neither.
     */
    private boolean shouldNotify(final SessionType type) {
        return callback != null && (type == SessionType.FORCED || type == SessionType.FOREGROUND || type == SessionType.GENERIC);
    }

    public final void notifyReady(final SessionType type) {
        if (type != null) {
            Logger.info(decode(205, ENCODED[62], ENCODED[210]), decode(312, ENCODED[311], ENCODED[8]));
        }
        // Every notify method follows the same order: log, broadcast, then callback, so the intent
        // is sent before the callback runs. Ready has no payload, so its extra is the empty
        // string. The action built here is the same one dispatchIntent tests before calling
        // onReady.
        broadcast(type, decode(292, ENCODED[25], ENCODED[62] + 1), "");

        if (shouldNotify(type)) {
            // Any Throwable thrown by application code in the callback is caught and logged with
            // Log.e, so it never propagates back to whoever called the notify method.
            try {
                callback.onReady();
            } catch (Throwable e) {
                Log.e(decode(276, ENCODED[52], -ENCODED[12]), decode(ENCODED[218], ENCODED[25], ENCODED[62] + 1), e);
            }
        }
    }

    public final void notifySessionStarted(final SessionType type) {
        if (type != null) {
            Logger.info(decode(205, ENCODED[62], ENCODED[210]), decode(keySeed | 0x44, -ENCODED[148], ENCODED[8]));
        }
        broadcast(type, decode(356, ENCODED[210], ENCODED[10]), "");

        if (shouldNotify(type)) {
            try {
                callback.onSessionStarted(type);
            } catch (Throwable e) {
                Log.e(decode(276, ENCODED[52], -ENCODED[12]), decode(keySeed & 0x3f4, ENCODED[28], ENCODED[28] | 0x14), e);
            }
        }
    }

    /**
     * Precondition: matchProvider must be non-null whenever type is non-null, because its toString
     * is called for the log line.
     */
    public final void notifyMatch(final SessionType type, final MatchProvider matchProvider) {
        if (type != null) {
            Logger.info(decode(205, ENCODED[62], ENCODED[210]), decode(120, ENCODED[241], ENCODED[8]) + matchProvider.toString());
        }
        // This event builds its intent directly instead of going through broadcast, because its
        // payload is the MatchProvider object rather than a string extra. For that reason, the
        // null-type and null-context checks are repeated here.
        final String action = decode(101, ENCODED[210], ENCODED[10]);

        if (type != null) {
            if (context == null) {
                Logger.info(decode(205, ENCODED[62], ENCODED[210]), decode(87, ENCODED[144], ENCODED[210]));
            } else {
                final Intent intent = createIntent(type, action);
                // Stored under the key that dispatchIntent reads with getSerializableExtra and
                // casts back to MatchProvider.
                intent.putExtra(decode(135, ENCODED[62] + 1, ENCODED[134]), matchProvider);
                context.sendBroadcast(intent);
            }
        }

        if (shouldNotify(type)) {
            try {
                callback.onMatch(type, matchProvider);
            } catch (Throwable e) {
                Log.e(decode(276, ENCODED[52], -ENCODED[12]), decode(336, ENCODED[25], ENCODED[62] + 1), e);
            }
        }
    }

    public final void notifySessionEnded(final SessionType type) {
        if (type != null) {
            Logger.info(decode(205, ENCODED[62], ENCODED[210]), decode(ENCODED[5], ENCODED[25], ENCODED[8]));
        }
        broadcast(type, decode(171, 34, ENCODED[10]), "");

        if (shouldNotify(type)) {
            try {
                callback.onSessionEnded(type);
            } catch (Throwable e) {
                Log.e(decode(276, ENCODED[52], -ENCODED[12]), decode(keySeed & 0x3d4, ENCODED[100], ENCODED[100] | 0x12), e);
            }
        }
    }

    public final void notifyFailure(final SessionType type, final FailureType failuretype) {
        if (type != null) {
            Logger.info(decode(205, ENCODED[62], ENCODED[210]), decode(ENCODED[102], ENCODED[134], ENCODED[8]) + failuretype.name());
        }
        // failuretype is dereferenced unconditionally, so it must never be null. Its enum name
        // becomes the string extra that dispatchIntent turns back into a FailureType with valueOf.
        broadcast(type, decode(ENCODED[25], ENCODED[62] + 1, ENCODED[10]), failuretype.name());

        if (shouldNotify(type)) {
            try {
                callback.onFailure(type, failuretype);
            } catch (Throwable e) {
                Log.e(decode(276, ENCODED[52], -ENCODED[12]), decode(65, -ENCODED[148], ENCODED[62] + 1), e);
            }
        }
    }

    /**
     * Shared sender for events whose payload is a string. A null session type sends nothing, and a
     * missing context is only logged.
     */
    private void broadcast(final SessionType sessionType, final String action, final String extra) {
        if (sessionType == null) {
            return;
        } else if (context == null) {
            Logger.info(decode(205, ENCODED[62], ENCODED[210]), decode(87, ENCODED[144], ENCODED[210]));
            return;
        }

        final Intent intent = createIntent(sessionType, action);
        // This extra is added even when it is empty, under the same key that dispatchIntent reads
        // as the failure type.
        intent.putExtra(decode(325, ENCODED[204] + 1, -ENCODED[12]), extra);
        context.sendBroadcast(intent);
    }

    /**
     * Callers check context before calling this, because it is dereferenced here. setPackage
     * limits delivery to this app's own package, and the package-name hash added here is the value
     * isFromOwnPackage compares.
     */
    private Intent createIntent(final SessionType type, final String action) {
        final Intent intent = new Intent(decode(215, ENCODED[9], ENCODED[9]));
        intent.setPackage(context.getPackageName());
        intent.putExtra(decode(328, -ENCODED[12], ENCODED[210]), getPackageHash(context));
        // The session type travels as its enum name so that dispatchIntent can restore it with
        // SessionType.valueOf.
        intent.putExtra(decode(112, -ENCODED[12], ENCODED[210]), type.name());
        intent.putExtra(decode(108, ENCODED[204], ENCODED[204] - 5), action);

        return intent;
    }

    /**
     * Returns true only when the intent's hash extra equals this context's package-name hash. An
     * intent without the extra reads as 0, and a null context makes the expected value -1.
     */
    public static boolean isFromOwnPackage(final Context context, final Intent intent) {
        final int expectedHash = getPackageHash(context);
        final int actualHash = intent.getIntExtra(decode(328, -ENCODED[12], ENCODED[210]), 0);
        return expectedHash == actualHash;
    }

    // Hash of the package name, or -1 when it is not available
    private static int getPackageHash(final Context context) {
        if (context == null) {
            return -1;
        } else {
            try {
                // String.hashCode is fixed by its specification, so a sender and a receiver in the
                // same package compute the same value.
                return context.getPackageName().hashCode();
            } catch (Exception e) {
                Logger.logException(decode(205, ENCODED[62], ENCODED[210]), e);
                return -1;
            }
        }
    }

    public static void dispatchIntent(final Intent intent, DiscoveryReceiver receiver) {
        final String sessionTypeString = intent.getStringExtra(decode(112, -ENCODED[12], ENCODED[210]));
        final String callbackType = intent.getStringExtra(decode(108, ENCODED[204], ENCODED[204] - 5));
        final String failureType = intent.getStringExtra(decode(325, ENCODED[204] + 1, -ENCODED[12]));
        final MatchProvider matchProvider = (MatchProvider) intent.getSerializableExtra(decode(135, ENCODED[62] + 1, ENCODED[134]));
        // valueOf runs before any branch and before the receiver null check. The intent must
        // therefore carry a valid SessionType name, since a null or unknown name throws.
        final SessionType sessionType = SessionType.valueOf(sessionTypeString);

        // Each branch compares against the exact decode arguments that the matching notify method
        // used for its action. An unrecognised action does nothing.
        if (decode(356, ENCODED[210], ENCODED[10]).equals(callbackType)) {
            if (receiver != null) {
                receiver.onSessionStarted(sessionType);
            }
        } else if (decode(101, ENCODED[210], ENCODED[10]).equals(callbackType)) {
            if (receiver != null) {
                receiver.onMatch(sessionType, matchProvider);
            }
        } else if (decode(171, 34, ENCODED[10]).equals(callbackType)) {
            if (receiver != null) {
                receiver.onSessionEnded(sessionType);
            }
        } else if (decode(ENCODED[25], ENCODED[62] + 1, ENCODED[10]).equals(callbackType)) {
            if (receiver != null) {
                // Only this branch reads the string extra. Other events carry an empty string
                // there, which FailureType.valueOf would reject.
                receiver.onFailure(sessionType, FailureType.valueOf(failureType));
            }
        } else if (decode(292, ENCODED[25], ENCODED[62] + 1).equals(callbackType)) {
            if (receiver != null) {
                receiver.onReady();
            }
        }
    }

    // Decodes an obfuscated string stored in ENCODED
    private static String decode(final int offset, final int lengthBase, final int charBase) {
        // Builds 40 - lengthBase bytes. The first byte is 99 - charBase, and each later byte adds
        // data[index] - 2 to the previous one. For example, lengthBase 37 gives three bytes, using
        // entries offset + 5 and offset + 6.
        final int length = 40 - lengthBase;
        int current = 99 - charBase;
        final byte[] data = ENCODED;
        int index = offset + 4;
        final byte[] out = new byte[length];
        int pos = 0;
        while (true) {
            // index is advanced before each read, so the first delta comes from offset + 5. The
            // last entry read is offset + length + 3, which must stay inside the table.
            index++;
            final int next = pos + 1;
            out[pos] = (byte) current;
            if (next == length) {
                // new String(byte[], int hibyte) with 0 makes each char equal to the low byte
                // stored in out. intern returns one shared instance per distinct text.
                return new String(out, 0).intern();
            }
            // The sum is kept as an int and narrowed only by the cast when stored, so only its low
            // eight bits reach the output.
            current = current + data[index] - 2;
            pos = next;
        }
    }
}
