/*
 * Reads length-prefixed packets from a connection's input stream on its own thread and turns each
 * payload into a published match. Each payload is optionally replaced by a server response from
 * RequestSender.buildUrlFromJson, then handed to MatchProvider and DiscoveryNotifier, with
 * listener callbacks along the way. The caller must call begin() to start reading. The shared
 * volatile state field stops the loop and decides which FailureType the catch blocks report.
 * isFinished() turns true only after run() has fully exited.
 */
package com.elrario.sdk.session;

import android.text.TextUtils;

import com.elrario.sdk.FailureType;
import com.elrario.sdk.SessionType;
import com.elrario.sdk.device.JsonResponse;
import com.elrario.sdk.discovery.DiscoveryNotifier;
import com.elrario.sdk.diagnostics.Logger;
import com.elrario.sdk.parser.MatchProvider;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.SocketException;

/**
 * Reads and processes analyzer responses on a dedicated thread.
 * <p>
 * Listens for length-prefixed messages on a {@link SocketThread},
 * parses them via {@link MatchProvider}, and publishes matches through
 * {@link com.elrario.sdk.discovery.DiscoveryNotifier}. If the session is
 * configured with a follow-up URL, the message is first forwarded through
 * a {@link RequestSender} call. Network, server and cancellation failures
 * are reported to the connection.
 *
 */
public final class MessageReader extends Thread implements WorkerGroup.Worker {

    /** Worker states. */
    private static final int WORKER_INITIAL = 0;
    /**
     * RUNNING is set only by begin() from INITIAL. FINISHED is set by shutdown() or when run()
     * exits, and CANCELLED by cancel(). The loop keeps reading only while RUNNING, and the catch
     * blocks pick the failure type from the current value.
     */
    private static final int WORKER_RUNNING = 1;
    private static final int WORKER_FINISHED = 2;
    private static final int WORKER_CANCELLED = 3;

    /** The only accepted packet type. */
    private static final int PACKET_TYPE_1 = 1;

    /**
     * Volatile because begin(), shutdown() and cancel() write it from caller threads while the
     * reader thread reads it in the loop and the catch blocks.
     */
    private volatile int state = WORKER_INITIAL;
    private JsonResponse session = null;
    private SessionType sessionType = null;
    private SocketThread connection;
    private FailureListener listener = null;
    /**
     * Set only in run()'s finally block. It is kept apart from state because shutdown() sets state
     * to FINISHED while a read may still be blocked, and isFinished() must not report true before
     * run() actually ends.
     */
    private volatile boolean closed = false;

    /**
     * The config is taken from connection.getConfig() once here and used for every packet. A null
     * sessionType is allowed and shows as an empty name in log prefixes.
     */
    public MessageReader(final SocketThread connection, final SessionType sessionType,
                         final FailureListener listener) {
        super(decodeString(86, encodedStrings[67] - 1, encodedStrings[64]));
        this.connection = connection;
        this.session = connection.getConfig();
        this.sessionType = sessionType;
        this.listener = listener;
        Logger.info(decodeString(86, encodedStrings[67] - 1, encodedStrings[64]),
                describe() + decodeString(encodedStrings[65], 61, encodedStrings[27]));
    }

    /**
     * The guard means repeated calls, or calls after cancel() or shutdown(), never start the
     * thread. Calling Thread.start() a second time would throw IllegalThreadStateException.
     */
    @Override
    public final void begin() {
        if (state == WORKER_INITIAL) {
            state = WORKER_RUNNING;
            start();
        }
    }

    @Override
    public final void run() {
        // The stream belongs to the connection and is not closed here.
        final DataInputStream dataInputStream = connection.getInput();
        try {
            // State is checked only between packets. A cancel() or shutdown() during a blocking
            // read takes effect when that read returns or throws.
            while (state == WORKER_RUNNING) {
                // reading the packet size (two bytes, big-endian)
                long size;
                // Masking with 0xFF stops sign extension for bytes of 0x80 and above. Example:
                // bytes 0x01, 0x2C give 256 + 44 = 300. The size counts the type byte, so 299
                // payload bytes follow.
                size = (dataInputStream.readByte() & 0xFF)<<8;
                size = size + (dataInputStream.readByte() & 0xFF);
                // reading the packet type, which must be 0x01
                byte packetType = dataInputStream.readByte();
                // Any other type throws a plain Exception, which reaches the last catch and is
                // reported as SERVER_ERROR, ending the reader.
                if (packetType != PACKET_TYPE_1) {
                    throw new Exception(decodeString(mask & 0x168, -encodedStrings[62], encodedStrings[20] - 1));
                }
                String jsonString;
                // does any payload exist?
                if (size <= 1) {
                    // A size of 0 or 1 means the packet holds only its type byte. Nothing is read
                    // or published, and the loop goes on to the next packet.
                    Logger.info(decodeString(86, encodedStrings[67] - 1, encodedStrings[64]),
                            describe() + decodeString(encodedStrings[28], 61, encodedStrings[67] - 1));
                    jsonString = null;
                } else {
                    // reading size - 1 bytes of payload
                    byte[] payload = new byte[(int)size - 1];
                    // Blocks until every byte has arrived. If the stream ends early it throws
                    // EOFException, an IOException handled below.
                    dataInputStream.readFully(payload);
                    // Uses the platform default charset.
                    jsonString = new String(payload);
                    Logger.info(decodeString(86, encodedStrings[67] - 1, encodedStrings[64]), jsonString);
                    // Follow-up mode needs an optional session with a non-blank URL.
                    boolean urlMode = session.optional && session.url != null && !TextUtils.isEmpty(session.url);
                    if (urlMode) {
                        RequestSender sender = new RequestSender();
                        // Replaces the message with the server's response. The call is
                        // synchronous: up to three attempts with 10-second pauses, all on this
                        // thread. It yields null if the JSON lacks a required field or every
                        // attempt fails, and null suppresses both callbacks below.
                        jsonString = sender.buildUrlFromJson(session, jsonString, sessionType);
                    }
                }
                if (jsonString != null) {
                    // The listener is told before parsing. If building the MatchProvider throws,
                    // onMatchReceived has already fired and the generic catch then reports
                    // SERVER_ERROR.
                    if (session.active) {
                        listener.onMatchReceived();
                        MatchProvider provider = new MatchProvider(jsonString);
                        DiscoveryNotifier.INSTANCE.notifyMatch(sessionType, provider);
                        Logger.info(decodeString(86, encodedStrings[67] - 1, encodedStrings[64]),
                                describe() + decodeString(encodedStrings[34] - 1, 61, encodedStrings[1]) + jsonString);
                    }
                    // Independent of active, so an optional but inactive session still gets
                    // onFollowUpHandled without any match being published.
                    if (session.optional) {
                        listener.onFollowUpHandled();
                    }
                }
            }
        } catch (SocketException e) {
            // This must come before the IOException catch because SocketException is its subclass.
            // NETWORK_ERROR is reported only while still RUNNING, so a socket closed after
            // shutdown() or cancel() raises no failure. markFailed() runs in every case.
            if (state == WORKER_RUNNING) {
                connection.fail(FailureType.NETWORK_ERROR);
            }
            connection.markFailed();
        } catch (IOException e) {
            // Covers EOFException at end of stream. A FINISHED state reports nothing.
            if (state == WORKER_CANCELLED) {
                connection.fail(FailureType.USER_CANCELLED);
            } else if (state == WORKER_RUNNING) {
                connection.fail(FailureType.NETWORK_ERROR);
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                Logger.warn(decodeString(86, encodedStrings[67] - 1, encodedStrings[64]),
                        describe() + decodeString(-encodedStrings[15], -encodedStrings[15] & 0x3d, 31) + sw.toString());
            }
        } catch (Exception e) {
            // Reached for a wrong packet type or any runtime failure, and reported whatever the
            // state is.
            connection.fail(FailureType.SERVER_ERROR);
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            Logger.warn(decodeString(86, encodedStrings[67] - 1, encodedStrings[64]),
                    describe() + decodeString(30, 61, 25) + sw.toString());
        } finally {
            // Runs on every exit from the loop, including a normal exit after shutdown() or
            // cancel().
            state = WORKER_FINISHED;
            closed = true;
        }
    }

    /**
     * Builds the log prefix from the session label and the session type name. The name is empty
     * when sessionType is null, and a different prefix is used when session is null.
     */
    private String describe() {
        String st = sessionType != null ? sessionType.name() : "";
        return session != null
                ? decodeString(encodedStrings[28], encodedStrings[6], encodedStrings[31]) + session.label
                        + decodeString(86, 61, encodedStrings[31]) + st
                        + decodeString(encodedStrings[28], encodedStrings[31], encodedStrings[31])
                : decodeString(mask >>> 1, encodedStrings[6], encodedStrings[6]) + st
                        + decodeString(encodedStrings[28], encodedStrings[31], encodedStrings[31]);
    }

    @Override
    public final void shutdown() {
        // Does not set closed, so isFinished() stays false until the reader thread reaches run()'s
        // finally block.
        state = WORKER_FINISHED;
        connection.markFailed();
    }

    @Override
    public final void cancel() {
        // Only flags the state and does not interrupt a blocked read. A later IOException is then
        // reported as USER_CANCELLED.
        state = WORKER_CANCELLED;
    }

    @Override
    public final boolean isFinished() {
        return closed;
    }

    /**
     * Read by decodeString starting at index 4 + param1 + 1. Each entry is a signed step between
     * consecutive characters.
     */
    private final static byte[] encodedStrings = {
            70,
            13,
            (byte)217,
            (byte)184,
            (byte)174,
            13,
            2,
            (byte)254,
            (byte)252,
            (byte)243,
            17,
            19,
            (byte)237,
            (byte)242,
            3,
            1,
            1,
            (byte)251,
            14,
            43,
            26,
            (byte)210,
            (byte)233,
            (byte)241,
            (byte)253,
            8,
            (byte)253,
            7,
            75,
            (byte)219,
            (byte)211,
            0,
            3,
            (byte)253,
            56,
            (byte)174,
            13,
            2,
            (byte)254,
            (byte)252,
            (byte)243,
            17,
            19,
            (byte)237,
            (byte)242,
            3,
            1,
            1,
            (byte)251,
            14,
            43,
            26,
            (byte)219,
            (byte)211,
            0,
            3,
            (byte)253,
            82,
            (byte)243,
            13,
            (byte)186,
            (byte)247,
            (byte)250,
            7,
            10,
            68,
            (byte)179,
            12,
            (byte)237,
            17,
            (byte)251,
            46,
            26,
            (byte)221,
            (byte)209,
            13,
            4,
            (byte)237,
            15,
            1,
            (byte)210,
            (byte)223,
            79,
            (byte)174,
            13,
            (byte)242,
            3,
            1,
            1,
            (byte)251,
            14,
            (byte)237,
            2,
            (byte)254,
            (byte)252,
            (byte)243,
            17,
            (byte)243,
            46,
            (byte)238,
            4,
            (byte)229,
            3,
            1,
            7,
            71,
            (byte)174,
            13,
            (byte)242,
            3,
            1,
            1,
            (byte)251,
            14,
            69,
            (byte)186,
            (byte)244,
            3,
            2,
            77,
            (byte)173,
            14,
            (byte)243,
            (byte)252,
            17,
            (byte)243,
            46,
            13
    };
    /**
     * Static and only used in arithmetic for decodeString arguments.
     */
    private static int mask = 242;
    /**
     * The result has param3 + 1 characters. The first is 93 - param2, and each later one is the
     * previous minus encodedStrings[4 + param1 + i].
     */
    private static String decodeString(final int param1, final int param2, final int param3) {
        byte[] decoded = new byte[param3 + 1];
        for (int i = 0, key = 93 - param2; ; ) {
            decoded[i] = (byte) key;
            if (i == decoded.length - 1) {
                break;
            }
            i++;
            key -= encodedStrings[4 + param1 + i];
        }
        // The hibyte constructor turns each byte into one char with a zero high byte. intern()
        // makes repeated calls return the same instance.
        return new String(decoded, 0).intern();
    }
}
