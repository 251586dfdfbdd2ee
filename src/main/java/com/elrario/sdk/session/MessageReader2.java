/*
 * Runs a thread that reads length-prefixed frames of JSON text from a session socket and, for each
 * one, records a result code, sequence, start time and position before deciding whether to forward
 * it as a match, end the session or drop it. Messages that hold the result key supply all four
 * values themselves; others set the no-match flag and, depending on a second key, become either an
 * end message or one that is ignored. In active mode matches go to the discovery notifier, and in
 * optional mode the listener is told, with the message first rebuilt as an event URL when a URL is
 * set. The worker methods share a volatile state with the thread as in the other reader, and
 * isFinished reports when an end message was seen.
 */
package com.elrario.sdk.session;

import android.text.TextUtils;

import com.elrario.sdk.FailureType;
import com.elrario.sdk.SessionType;
import com.elrario.sdk.device.JsonResponse;
import com.elrario.sdk.diagnostics.Logger;
import com.elrario.sdk.discovery.DiscoveryNotifier;
import com.elrario.sdk.parser.MatchProvider;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.SocketException;

import org.json.JSONObject;

/**
 * Reads and parses JSON response from server.
 *
 */
public final class MessageReader2 extends Thread implements WorkerGroup.Worker {

    /**
     * Byte table from which decodeString builds the thread name, log texts, JSON key names and the
     * type-code exception message.
     */
    private static final byte[] string_cipher_table = {
        80, -25, 35, -72, -82, 13, 2, -2, -4, -13, 17, 19, -19, -14, 3, 1, 1, -5, 14, 43,
        26, -37, -45, 0, 3, -3, 82, -13, 13, -70, -9, -6, 7, 10, 68, -77, 12, -19, 17, -5, 46, 26, 5, -35, -47, 13,
        4, -19, 15, 1, -19, 2, -2, -4, -13, 17, -13, 38, 3, -13, 17, -50, -19, 2, -2, -4, -13, 17, 1, 42, 26, -82,
        13, 2, -2, -4, -13, 17, 19, -19, -14, 3, 1, 1, -5, 14, 43, 26, -46, -23, -15, -3, 8, -3, 7, 75, -37, -45, 0,
        3, -3, -12, 11, -1, -70, -9, -6, 7, 10, 68, -77, 12, -19, 17, -5, -27, 3, 1, 7, 71, -82, 13, -14, 3, 1, 1,
        -5, 14, 69, -70, -12, 3, 2, 77, -83, 14, -13, -4, 17, -13, 46, 13
    };

    private SocketThread connection;
    /**
     * 0 not started, 1 reading, 2 stopped, 3 cancelled; volatile because the control thread
     * changes it while run loops.
     */
    private volatile int state = 0;
    private JsonResponse config = null;
    private SessionType sessionType = null;
    private FailureListener listener = null;
    /**
     * These fields hold the values from the last parsed message and are only written and read on
     * the reader thread.
     */
    private int resultCode = 0;
    private int sequence = 0;
    private long startTime = 0;
    private int position = 0;
    /**
     * Set when a message lacks the result key and never cleared, so every later code-0 message
     * takes the end-of-session path.
     */
    private boolean noMatch = false;
    /**
     * Set after an end message; isFinished returns it so WorkerGroup.shutdownActive can shut this
     * reader down.
     */
    private boolean finished = false;    
    
    /**
     * Creates message reader for the given socket connection.
     * The message reader will only listen to that socket.
     * The session context is also given as parameter.
     */
    public MessageReader2(SocketThread connection, SessionType sessionType, FailureListener listener) {
        super(decodeString(-string_cipher_table[61], string_cipher_table[11], 90));
        this.connection = connection;
        this.config = connection.getConfig();
        this.sessionType = sessionType;
        this.listener = listener;
        // log start
        Logger.info(decodeString(-string_cipher_table[61], string_cipher_table[11], 90),
                describeSession() + decodeString(string_cipher_table[23], -string_cipher_table[89], 97));
    }
    
    /**
     * Starts the message reader.
     */
    @Override
    public final void begin() {
        // Only state 0 starts the thread, so repeated calls or calls after shutdown or cancel do
        // nothing.
        if (this.state == 0) {
            this.state = 1;
            this.start();
        }
    }
    
    /**
     * Main method from reading/parsing thread.
     */
    @Override
    public final void run() {
        DataInputStream input = this.connection.getInput();
        // we receive data while running...
        try {
            while (this.state == 1) {
                // Two big-endian bytes give 0 to 65535, counting the type byte: 0x00 0x2A gives
                // 42, so 41 bytes of JSON follow.
                int length = input.readUnsignedShort();
                int typecode = input.readByte();
                // Only type 3 is accepted; any other type ends the loop through the last catch as
                // SERVER_ERROR.
                if (typecode != 3) {
                    throw new Exception(decodeString(55, string_cipher_table[42], -string_cipher_table[1]));
                }
                // A length of 0 makes the size -1, which throws NegativeArraySizeException and
                // ends as SERVER_ERROR.
                byte[] data = new byte[length-1];
                input.readFully(data);
                String message = new String(data);
                Logger.info(decodeString(-string_cipher_table[61], string_cipher_table[11], 90), describeSession()
                        + decodeString(string_cipher_table[23], string_cipher_table[23] | 0x14, string_cipher_table[0] - 1)
                        + message);
                // parse JSON data
                JSONObject root = new JSONObject(message);
                // Malformed text has already thrown JSONException above. When the result key is
                // present, all four getters throw if their key is missing, so such a message must
                // carry them all.
                if (root.has(decodeString(string_cipher_table[34] - 1, 30, string_cipher_table[57] + 1))) {
                    this.resultCode = root.getInt(decodeString(string_cipher_table[34] - 1, 30, string_cipher_table[57] + 1));
                    this.sequence = root.getInt(decodeString(73, 30, -string_cipher_table[1]));
                    this.startTime = root.getLong(decodeString(84, 30, -string_cipher_table[1]));
                    this.position = root.getInt(decodeString(-string_cipher_table[29], 30, string_cipher_table[57] + 1));
                } else {
                    // no result code in the message.
                    this.noMatch = true;
                    // Without the result key, a second key decides: if it is absent the code is 0
                    // and the sequence comes from the message; if present the code is 1 and the
                    // message is ignored below.
                    if (!root.has(decodeString(string_cipher_table[34] - 1, -string_cipher_table[115], string_cipher_table[57] + 1))) {
                        this.resultCode = 0;
                        this.sequence = root.getInt(decodeString(73, 29, 98));
                        // No start time arrives with these messages, so the local clock in
                        // milliseconds is used.
                        this.startTime = System.currentTimeMillis();
                    } else {
                        this.resultCode = 1;
                        this.sequence = 0;
                        this.startTime = System.currentTimeMillis();                      
                    }
                    this.position = 0;
                }             
                // End-of-session path, taken only when the no-match flag is set and the code is 0.
                if (this.noMatch && this.resultCode == 0) {
                    if (this.config.active) {
                        // get the match
                        this.listener.onActiveResult();
                        MatchProvider matchProvider = new MatchProvider(message);
                        // forward the match to discovery engine
                        DiscoveryNotifier.notifyMatch(this.sessionType, matchProvider);
                        // stop the session, mark it finished...
                        this.state = 2;
                        Logger.info(decodeString(-string_cipher_table[61], string_cipher_table[11], 90), describeSession()
                                + decodeString(string_cipher_table[23], string_cipher_table[11], string_cipher_table[2] + 1));
                    }
                    // The connection is closed and the reader marked finished whether or not the
                    // config is active.
                    this.connection.markFailed();
                    this.finished = true;
                    // Skips the normal dispatch so the end message is not forwarded a second time.
                    continue;
                } 
                // Only code 0 is forwarded; any other code is dropped.
                if (this.resultCode == 0) {
                    boolean urlMode = this.config.optional  
                                    && this.config.url != null 
                                    && ( ! TextUtils.isEmpty(this.config.url) );
                    if (urlMode) {
                        // rebuild the message for URL mode
                        RequestSender sender = new RequestSender();
                        // In URL mode the text passed to MatchProvider is the built event URL, not
                        // the JSON received.
                        message = sender.buildEventUrl(this.config, this.resultCode, 
                                this.sequence, this.startTime, this.position, this.sessionType);
                    }                    
                    
                    // Active and optional are independent, so one message can trigger both
                    // callbacks.
                    if (this.config.active) {
                        // get the match
                        this.listener.onActiveResult();
                        MatchProvider matchProvider = new MatchProvider(message);
                        // forward the match to discovery engine
                        DiscoveryNotifier.notifyMatch(this.sessionType, matchProvider);     
                        Logger.info(decodeString(-string_cipher_table[61], string_cipher_table[11], 90), describeSession()
                                + decodeString(string_cipher_table[23], string_cipher_table[10], 111) + message);
                    }
                    if (this.config.optional) {
                        this.listener.onOptionalResult();
                    }                      
                }   
                // otherwise, just ignore the message.
            } 
        } catch (SocketException sockEx) {
            // SocketException is caught before its superclass IOException; in state 1 the socket
            // closed without shutdown or cancel and is reported as a network error.
            if (this.state == 1) {
                // closed externally -> send socket error 
                this.connection.fail(FailureType.NETWORK_ERROR);
            }
            // else ::- state changed to cancelled or stopped
            // let the control thread handle it.
            
            // make sure the connection is always closed.
            this.connection.markFailed();
        } catch (IOException ioEx) {
            // State 3 means cancel was called, so the read error is reported as a user cancel;
            // state 2 reports nothing.
            if (this.state == 3) {
                // killed externally - cancelled by control thread
                // treat as user cancel instead of socket error
                this.connection.fail(FailureType.USER_CANCELLED);
            } else if (this.state == 1) {
                // read socket error
                this.connection.fail(FailureType.NETWORK_ERROR);
                Logger.warn(decodeString(-string_cipher_table[61], string_cipher_table[11], 90), describeSession()
                        + decodeString(string_cipher_table[23], string_cipher_table[23], string_cipher_table[128])
                        + stackTrace(ioEx));
            }
        } catch (Exception e) {
            // probably caused by JSON parser or incompatible service
            this.connection.fail(FailureType.SERVER_ERROR);
            // Every other exception, including JSON errors and the bad type code, reports
            // SERVER_ERROR whatever the state.
            Logger.warn(decodeString(-string_cipher_table[61], string_cipher_table[11], 90), describeSession()
                    + decodeString(string_cipher_table[23], string_cipher_table[42], 136) + stackTrace(e));
        } finally {
            // All exit paths leave state 2, so begin cannot restart the thread.
            this.state = 2;                
        }                    
    }
    
    /**
     * Returns configuration string for identification.
     */
    private String describeSession() {
        // The domain is empty without a session type; a config adds its label in front of the
        // domain.
        String domain = "";
        if (this.sessionType != null) {
            domain = this.sessionType.name();
        }
        if (this.config != null) {
            return decodeString(59, 30, string_cipher_table[57] + 1) + this.config.label
                    + decodeString(string_cipher_table[23], string_cipher_table[23] | 0x1e, string_cipher_table[57] + 1)
                    + domain + decodeString(61, 30, string_cipher_table[0] - 1);
        }
        // given only domain
        return decodeString(59, 28, string_cipher_table[23]) + domain + decodeString(61, 30, string_cipher_table[0] - 1);
    }
    
    /**
     * Shuts down the message reader thread.
     */
    @Override
    public final void shutdown() {
        // State is set before closing so the SocketException that follows is not reported as a
        // network error.
        this.state = 2;
        // ensure the connection is closed.
        this.connection.markFailed();
    }
    
    /**
     * Cancels the message reader thread.
     */
    @Override
    public final void cancel() {
        // Only the state changes; the blocked read ends when the connection fails or the thread is
        // interrupted.
        this.state = 3;
    }  
    
    @Override
    public final boolean isFinished() {
        // Becomes true only after an end-of-session message.
        return this.finished;
    }
    
    // load convert string from char-byte table.
    private static String decodeString(int first, int lengthBase, int offsetBase) {
        // The string has 31 - lengthBase chars; the first code is first + 32 and each next one
        // subtracts table[index], starting at 140 - offsetBase. With table values -3 and 2 there,
        // first = 40 and lengthBase = 28 give codes 72, 75 and 73. The start index plus the length
        // must stay within the table or ArrayIndexOutOfBoundsException is thrown.
        int c = first + 32;
        byte[] table = string_cipher_table;
        int index = 140 - offsetBase;
        int length = 31 - lengthBase;
        byte[] mem = new byte[length];
        int last = length - 1;
        int i = 0;
        while (true) {
            mem[i] = (byte) c;
            if (i == last) {
                // Each byte becomes a char code from 0 to 255 with the high byte 0; interning
                // shares instances across calls.
                return new String(mem, 0).intern();
            }
            i++;
            c -= table[index];
            index++;
        }
    }         
    
    /**
     * Helper to get the stack trace error as string.
     */
    private static String stackTrace(Exception e) {
        // A null exception gives an empty string.
        String trace = "";
        StringWriter w;
        PrintWriter p;
        if (e != null) {
            w = new StringWriter();
            p = new PrintWriter(w);
            e.printStackTrace(p);
            trace = w.toString();
        }
        return trace;
    }   
    
}
