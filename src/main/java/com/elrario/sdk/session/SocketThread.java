/*
 * Runs one client connection on its own thread. run opens a TCP socket to the host in
 * config.content on port config.priority and wraps it in data streams. It then performs a
 * handshake that writes either the session key or the session IV from SdkSession and checks a
 * short reply. Errors are reported through fail, which records the FailureType, notifies the
 * FailureListener, sets failed and calls disconnect; the closed flag then stops later steps and
 * silences errors caused by the shutdown itself. describe supplies the prefix of each log line.
 */
package com.elrario.sdk.session;

import com.elrario.sdk.FailureType;
import com.elrario.sdk.SessionType;
import com.elrario.sdk.device.JsonResponse;
import com.elrario.sdk.device.SdkSession;
import com.elrario.sdk.diagnostics.Logger;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

public final class SocketThread extends Thread {

    /**
     * Source of the per-character deltas read by decodeString and of many of its arguments.
     */
    private static final byte[] table = {};

    /**
     * Set by fail, markFailed and send, so it can be true with no FailureType recorded, for
     * example after a SocketException on an already closed socket.
     */
    private boolean failed = false;
    /**
     * Set once by disconnect and never cleared; it makes disconnect idempotent and tells send and
     * runSession to ignore I/O errors caused by the shutdown.
     */
    private boolean closed = false;

    private JsonResponse config;
    private SessionType sessionType = null;
    private Socket socket = null;
    private DataOutputStream output = null;
    private DataInputStream input = null;
    private FailureListener listener = null;
    /**
     * Last type passed to fail; null means no failure so far, and run and runSession test it to
     * skip their remaining steps.
     */
    private FailureType failure = null;
    private KeepAlivePolicy policy;

    public SocketThread(JsonResponse config, SessionType type, FailureListener listener, KeepAlivePolicy policy) {
        // The thread name is the same decoded string used as the log tag throughout.
        super(decodeString(table[19], table[15], table[403]));
        this.config = config;
        this.sessionType = type;
        this.listener = listener;
        this.policy = policy;
    }

    public final JsonResponse getConfig() {
        return this.config;
    }

    /**
     * Null until run has opened the socket streams; stays null if connecting failed.
     */
    public final DataInputStream getInput() {
        return this.input;
    }

    public final FailureType getFailure() {
        return this.failure;
    }

    /**
     * The listener hears the failure before disconnect closes the socket, and failed is already
     * set by the time disconnect runs.
     */
    public final void fail(FailureType type) {
        failure = type;
        this.listener.onFailure(type);
        failed = true;
        Logger.info(decodeString(table[19], table[15], table[403]), describe() + decodeString(244, table[53], table[80]));
        disconnect();
    }

    /**
     * Before run opens the streams, output is null and the resulting NullPointerException lands in
     * the general handler as a SERVER_ERROR.
     */
    public final void send(byte[] data) {
        try {
            output.write(data);
            output.flush();
            return;
        } catch (SocketException ex) {
            // A SocketException after disconnect comes from the shutdown, so it only marks failed
            // without notifying the listener.
            if (!closed) {
                fail(FailureType.NETWORK_ERROR);
            }
            failed = true;
            return;
        } catch (Exception ex) {
            Logger.logExceptionWithMessage(decodeString(table[19], table[15], table[403]), describe() + decodeString(-table[334], -table[334], table[80]), ex);
            fail(FailureType.SERVER_ERROR);
            failed = true;
        }
    }

    /**
     * Writes the session key, then expects a two-byte signed length, an error byte and a warning
     * byte. All three checks run before deciding, so each bad field is logged; a length below 2 or
     * any nonzero code makes the result false and raises AUTH_ERROR.
     */
    private boolean authenticate() throws IOException {
        SdkSession session = SdkSession.INSTANCE;
        byte[] sessionKey = session.getSessionKey();
        boolean valid = true;

        // With no key nothing is sent and no failure is raised here; runSession reports it as
        // AUTH_ERROR.
        if (sessionKey == null) {
            byte c = table[19], f = table[15], s = table[403];
            Logger.warn(decodeString(c, f, s), describe() + decodeString(400, table[179], table[80]));
            return false;
        }

        output.write(sessionKey);
        output.flush();

        // readShort is signed: bytes 0xFF 0xFF give -1 and fail the check, while 0x00 0x05 give 5
        // and pass.
        int length = input.readShort();
        if (length < 2) {
            byte c = table[19], f = table[15], s = table[403];
            Logger.warn(decodeString(c, f, s), describe() + decodeString(121, 32, table[80]) + length);
            valid = false;
        }

        int errorCode = input.readByte();
        if (errorCode != 0) {
            byte c = table[19], f = table[15], s = table[403];
            Logger.warn(decodeString(c, f, s), describe() + decodeString(543, -table[91], table[80]) + errorCode);
            valid = false;
        }

        int warningCode = input.readByte();
        if (warningCode != 0) {
            byte c = table[19], f = table[15], s = table[403];
            Logger.warn(decodeString(c, f, s), decodeString(table[31], table[179] + 1, -table[4]) + warningCode);
            valid = false;
        }

        if (!valid) {
            fail(FailureType.AUTH_ERROR);
        }

        // Raises the read timeout from the 5 s used while connecting to 45 s. If fail has already
        // closed the socket this throws SocketException, which runSession ignores because closed
        // is set.
        this.socket.setSoTimeout(45000);
        return valid;
    }

    /**
     * Same exchange as authenticate, but it sends the session IV and requires the length to be
     * exactly 2.
     */
    private boolean authenticateWithIv() throws IOException {
        SdkSession session = SdkSession.INSTANCE;
        byte[] sessionIv = session.getSessionIv();
        boolean valid = true;

        if (sessionIv == null) {
            byte c = table[19], f = table[15], s = table[403];
            Logger.warn(decodeString(c, f, s), describe() + decodeString(360, table[110] - 1, table[80]));
            return false;
        }

        output.write(sessionIv);
        output.flush();

        // The length is assembled unsigned big-endian: bytes 0x00 0x02 give (0 << 8) + 2 = 2,
        // while 0x01 0x00 give 256 and fail.
        int b1 = (this.input.readByte() & 0xFF) << 8;
        int b2 = this.input.readByte() & 0xFF;
        long length = b1 + b2;
        if (length != 2L) {
            byte c = table[19], f = table[15], s = table[403];
            Logger.warn(decodeString(c, f, s), describe() + decodeString(577, table[67], table[80]) + length);
            valid = false;
        }

        int errorCode = this.input.readByte();
        if (errorCode != 0) {
            byte c = table[19], f = table[15], s = table[403];
            Logger.warn(decodeString(c, f, s), describe() + decodeString(455, -table[68], table[80]) + errorCode);
            valid = false;
        }

        int warningCode = this.input.readByte();
        if (warningCode != 0) {
            byte c = table[19], f = table[15], s = table[403];
            Logger.warn(decodeString(c, f, s), describe() + decodeString(288, -table[113], table[80]) + warningCode);
            valid = false;
        }

        if (!valid) {
            fail(FailureType.AUTH_ERROR);
        }

        this.socket.setSoTimeout(45000);
        return valid;
    }

    private void runSession() {
        // A failure from connecting or from the keep-alive check in run ends the thread here
        // without a handshake.
        if (failure != null) return;
        byte c = table[19], f = table[15], s = table[403];
        Logger.info(decodeString(c, f, s), describe() + decodeString(89, table[53], table[80]));

        try {
            // config.message is compared with two fixed strings; a match selects the IV handshake,
            // anything else the session-key one.
            if (config.message.equals(decodeString(176, table[0], -table[20])) || config.message.equals(decodeString(145, table[0], table[197] - 1))) {
                if (authenticateWithIv()) {
                    Logger.info(decodeString(c, f, s), describe() + decodeString(318, table[24], table[80]));
                } else {
                    Logger.warn(decodeString(c, f, s), describe() + decodeString(141, -table[5], table[80]));
                    fail(FailureType.AUTH_ERROR);
                }
            } else {
                if (!authenticate()) {
                    Logger.warn(decodeString(c, f, s), describe() + decodeString(141, -table[5], table[80]));
                    fail(FailureType.AUTH_ERROR);
                    return;
                }
                Logger.info(decodeString(c, f, s), describe() + decodeString(318, table[24], table[80]));
            }
        } catch (IOException io) {
            // Once disconnect has run, I/O errors come from the shutdown and are not reported.
            if (!closed) {
                Logger.warn(decodeString(c, f, s), describe() + decodeString(490, table[109], table[80]) + io.getMessage());
                fail(FailureType.NETWORK_ERROR);
            }
        } catch (Exception ex) {
            // Any other exception, such as a null config.message, is logged with its stack trace
            // and treated as a network failure.
            Logger.logException(decodeString(c, f, s), ex);
            fail(FailureType.NETWORK_ERROR);
        }
    }

    @Override
    public final void run() {
        try {
            byte c = table[19], f = table[15], s = table[403];
            Logger.info(decodeString(c, f, s),
                    describe() + decodeString(469, table[89], table[80]) + config.content + decodeString(-table[334], table[80], table[37]) + config.priority + decodeString(143, table[0], table[89]));

            socket = new Socket();
            // TCP keep-alive on, linger off so close returns at once, and a 5 s read timeout that
            // authentication later raises; connect itself waits up to 30 s.
            socket.setKeepAlive(true);
            socket.setSoTimeout(5000);
            socket.setSoLinger(false, 0);
            socket.connect(new InetSocketAddress(config.content, config.priority), 30000);
        } catch (IOException ex) {
            byte c = table[19], f = table[15], s = table[403];
            // The full stack trace is captured as text so it can be appended to the warning.
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            ex.printStackTrace(pw);
            Logger.warn(decodeString(c, f, s), describe() + decodeString(174, table[34], table[80]) + sw.toString());
            fail(FailureType.NETWORK_ERROR);
        }

        // After a connect failure, fail has already disconnected, so no streams are opened.
        if (failure == null) {
            try {
                output = new DataOutputStream(socket.getOutputStream());
                input = new DataInputStream(socket.getInputStream());
            } catch (IOException io) {
                byte c = table[19], f = table[15], s = table[403];
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                io.printStackTrace(pw);
                Logger.warn(decodeString(c, f, s), describe() + decodeString(214, -table[347], table[80]) + sw.toString());
                fail(FailureType.NETWORK_ERROR);
            }

            if (failure == null) {
                byte c = table[19], f = table[15], s = table[403];
                Logger.info(decodeString(c, f, s),
                        describe() + decodeString(227, table[24], table[80]) + config.content + decodeString(-table[334], table[80], table[37]) + config.priority);
            }
        }

        // closed is true whenever fail ran above, so a failed connection never reaches the
        // handshake.
        if (!closed) {
            // When the policy reports due, the thread fails with NETWORK_ERROR; runSession is
            // still called but returns at once because failure is set.
            if (this.policy.isDue()) {
                fail(FailureType.NETWORK_ERROR);
            }
            runSession();
        }
    }

    /**
     * Each close step has its own try, so one exception, such as a NullPointerException when
     * connecting failed before the streams existed, does not skip the rest. Input and output are
     * shut down before the streams and the socket are closed.
     */
    public final void disconnect() {
        if (!closed) {
            closed = true;
            try {
                this.socket.shutdownInput();
            } catch (Exception e) {
            }
            try {
                this.socket.shutdownOutput();
            } catch (Exception e) {
            }
            try {
                this.output.close();
            } catch (Exception e) {
            }
            try {
                this.input.close();
            } catch (Exception e) {
            }
            try {
                this.socket.close();
            } catch (Exception e) {
            }
            byte c = table[19], f = table[15], s = table[403];
            Logger.info(decodeString(c, f, s), describe() + decodeString(305, table[53], table[80]));
        }
    }

    /**
     * Builds the log prefix from config.id and the session type name; a null type adds an empty
     * string, and without config the id part is left out.
     */
    public final String describe() {
        String typeName = this.sessionType != null ? this.sessionType.name() : "";
        if (config != null) {
            return decodeString(174, table[80], table[80] | 59)
                    + config.id
                    + decodeString(174, table[80], table[80])
                    + typeName
                    + decodeString(227, table[80], table[71]);
        }
        byte c = table[80], f = table[0];
        int s = f | 57;
        return decodeString(c, f, s)
                + typeName
                + decodeString(227, table[80], table[71]);
    }

    public final boolean isClosed() {
        return this.closed;
    }

    public final boolean isFailed() {
        return this.failed;
    }

    /**
     * Marks the thread failed without recording a FailureType, notifying the listener or
     * disconnecting.
     */
    public final void markFailed() {
        this.failed = true;
    }

    // Builds a string of l + 1 chars from a start value and successive deltas read from the table.
    private static String decodeString(int o, int l, int s) {
        // The first char is s + 32; each later one subtracts table[k], with k starting at 581 - o
        // and rising by one. For example o = 500 and l = 2 give three chars, using deltas
        // table[81] and table[82].
        byte[] c = new byte[l + 1];
        int last = l, j = 0, k = 581 - o, i = s + 32;
        while (true) {
            c[j] = (byte) i;
            if (j == last) {
                break;
            }
            j++;
            i += -table[k];
            k++;
        }
        // The String constructor with a high byte of 0 maps each byte to a char from 0 to 255;
        // intern returns one shared instance per distinct text.
        return (new String(c, 0)).intern();
    }
}
