/*
 * Runs a dedicated thread that reads length-prefixed frames from a session socket, turns each
 * payload into a text message and passes it on. In active mode the message becomes a match whose
 * elapsed time is corrected by the offset and per-segment timestamps before it goes to the
 * discovery notifier; in optional mode the listener is told, and a request sender gets the message
 * when a URL is set. The worker methods and the thread share a volatile state: begin moves 0 to 1
 * and starts the thread, shutdown sets 2 and closes the connection, cancel sets 3, and the loop
 * runs only while it is 1. Offset and segment times are read on the reader thread, so values set
 * before begin are the ones Thread.start makes visible to it.
 */
package com.elrario.sdk.session;

import android.text.TextUtils;

import com.elrario.sdk.FailureType;
import com.elrario.sdk.SessionType;
import com.elrario.sdk.device.JsonResponse;
import com.elrario.sdk.diagnostics.Logger;
import com.elrario.sdk.discovery.DiscoveryNotifier;
import com.elrario.sdk.parser.EMatchType;
import com.elrario.sdk.parser.MatchProvider;
import com.elrario.sdk.parser.SegmentMatch;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.SocketException;
import java.util.HashMap;
import java.util.Map;

public final class BinaryMessageReader extends Thread implements WorkerGroup.Worker {

    /**
     * Codes used here: 0 not started, 1 reading, 2 stopped (by shutdown or when run ends), 3
     * cancelled; volatile so the reader loop sees changes made by the control thread.
     */
    private volatile int state = 0;

    private SocketThread connection = null;

    /**
     * Taken from the connection once; its active, optional, url and label fields steer every
     * message handled in run.
     */
    private JsonResponse config = null;
    
    private SessionType sessionType = null;
    
    private FailureListener listener = null;

    private boolean finished = false;
    
    /**
     * Byte table from which decodeString builds the thread name and the log and exception texts of
     * this class.
     */
    private static final byte[]  string_cipher_table = {
        32, 31, -56, 62, 38, 9, -20, 12, -2, -4, -67, 76, -5, 21, -80, 35, -2, -12, 11, -6,
        9, -76, 88, -13, 12, -11, -71, 70, 18, -20, 12, 10, -19, 20, -10, 6, -6, -70, 66, 3, 18, 2, -19, 12, -75,
        81, 3, -2, -7, 12, -12, 15, 1, -82, 80, -8, -69, 83, -12, -1, 13, 4, -13, -41, -25, 84, -13, 3, 7, -7, 10,
        7, -57, -25, 83, -12, 15, -2, 0, 0, 6, -13, -68, 78, -11, 20, -16, 6, -45, -25, 83, -12, -1, 3, 5, 14, -16,
        -18, 20, 15, -2, 0, 0, 6, -13, -42, -25, 38, 46, 1, -2, 4, -81, 14, -12, 71, 10, 7, -6, -9, -67, 78, -11,
        20, -16, 6, -45, -25, 36, 48, -12, -3, 20, -14, 0, 66, 3, 18, 2, -19, 12, -75, 81, 3, -2, -7, 12, -12, 15,
        1, -56, -25, 83, -12, -1, 3, 5, 14, -16, -18, 20, 15, -2, 0, 0, 6, -13, -42, -25, 47, 24, 16, 4, -7, 4, -6,
        -74, 38, 46, 1, -2, 4, 47, 34, -78, 83, -12, 15, -2, 0, 0, 6, -13, -8, 80, -8, -69, 71, 11, -27, 22, 5, -7,
        15, 2, -18, 13, 4, -53, -25, 34, 8, -10, 25, -88, 71, 13, -2, -1, -76, 84, -13, 14, 5, -16, 14, -55, -25,
        28, -2, 0, -6, -70, 83, -12, 15, -2, 0, 0, 6, -13, -68, 71, 13, -2, -1, -76, 84, -13, 14, 5, -16, 14, -45,
        -12, 20, -1, 3, 5, 14, -16, 14, -31, -12, -1
    };

	// offset in seconds for the segment
	private int offsetSeconds;
	// system timestamp for the segment	(or null is not specified)
	private Map<Integer, Long> segmentTimes = new HashMap<Integer, Long>();

    /**
     * Creates message reader for the given socket connection. The message reader will only listen to
     * that socket. The session context is also given as parameter.
     */
    public BinaryMessageReader(SocketThread connection, SessionType sessionType, FailureListener listener) {
        // The thread name is the same string that serves as the log tag in every Logger call
        // below.
        super(BinaryMessageReader.decodeString(string_cipher_table[31], 50, 251));
        this.connection = connection;
        this.config = connection.getConfig();
        this.sessionType = sessionType;
        this.listener = listener;
        // log start
        Logger.info(BinaryMessageReader.decodeString(string_cipher_table[31], 50, 251), this.describeSession()
            + BinaryMessageReader.decodeString(string_cipher_table[68], string_cipher_table[78],
                string_cipher_table[78] | 0x7c));
    }

	/**
	 * Stored in seconds and added as milliseconds in adjustElapsed, so 5 adds 5000 to a match's
	 * elapsed time.
	 */
	public final void setOffsetSeconds(int offsetSeconds) {
		this.offsetSeconds = offsetSeconds;
	}

	/**
	 * The map reference is stored as given; null is accepted because adjustElapsed checks for it
	 * before lookup.
	 */
	public final void setSegmentTimes(Map<Integer, Long> segmentTimes) {
		this.segmentTimes = segmentTimes;
	}

    /**
     * Starts the message reader.
     */
    @Override
    public final void begin() {
        // Acts only from state 0, so a second call, or a call after shutdown or cancel, starts no
        // thread; calling Thread.start twice would throw IllegalThreadStateException.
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
            // State is checked only between frames, so a shutdown or cancel takes effect only when
            // the current blocking read returns or throws.
            while (this.state == 1) {
                long length;
                // Two bytes form a big-endian unsigned length (0 to 65535) that includes the type
                // byte; bytes 0x01 0x05 give 256 + 5 = 261, so 260 payload bytes follow the type
                // byte.
                length = ((long)(input.readByte()&0xff)<<8) + ((long)(input.readByte()&0xff));
                int typecode = input.readByte();
                String message = null; 
                // Any type other than 1 throws a plain Exception, which ends the loop through the
                // last catch as SERVER_ERROR.
                if (typecode != 1) {
                    throw new Exception(BinaryMessageReader.decodeString(string_cipher_table[213],
                        -string_cipher_table[226], 224));
                } else if (length <= 1) {
                    // no payload.
                    Logger.info(BinaryMessageReader.decodeString(string_cipher_table[31], 50, 251), this.describeSession()
                        + BinaryMessageReader.decodeString(string_cipher_table[18], string_cipher_table[78],
                            string_cipher_table[78] | 0xb2));
                } else {
                    // One is subtracted because the length counts the type byte already read;
                    // lengths 0 and 1 never reach here.
                    byte[] data = new byte[(int)length - 1];
                    input.readFully(data);
                    // Decoded with the platform default charset.
                    message = new String(data);
                    Logger.info(BinaryMessageReader.decodeString(string_cipher_table[31], 50, 251), message);          
                    // URL mode.
                    boolean urlMode = this.config.optional
                        && this.config.url != null
                        && (!TextUtils.isEmpty(this.config.url));
                    // URL mode needs the optional flag and a non-null, non-empty URL; the message
                    // itself is passed on below unchanged.
                    if (urlMode) {
                        RequestSender sender = new RequestSender();
                        sender.buildSessionUrl(this.config, message, this.sessionType);
                    }
                }

                // Empty frames leave message null, so no listener or notifier is called for them.
                if (message != null) {
                    // Active and optional are checked separately, so one message can produce both
                    // callbacks.
                    if (this.config.active) {
                        // get the match from engine
                        this.listener.onActiveResult();
                        Logger.info(BinaryMessageReader.decodeString(string_cipher_table[31], 50, 251), this.describeSession()
                            + BinaryMessageReader.decodeString(string_cipher_table[171], string_cipher_table[78],
                                string_cipher_table[27]) + message);
                        // The elapsed time is adjusted before notifying so discovery receives the
                        // corrected value.
                        MatchProvider matchProvider = this.adjustElapsed(new MatchProvider(message));
                        // forward the match to discovery engine
                        DiscoveryNotifier.notifyMatch(this.sessionType, matchProvider);
                        Logger.info(BinaryMessageReader.decodeString(string_cipher_table[31], 50, 251), this.describeSession()
                            + BinaryMessageReader.decodeString(string_cipher_table[60], string_cipher_table[78],
                                string_cipher_table[78] | 0x6f) + matchProvider.toString());
                    }
                    if (this.config.optional) {
                        this.listener.onOptionalResult();
                    }
                }
                // keep looping for next events, even if any of the config
                // is NOT active currently
            }
        } catch (SocketException sockEx) {
            // SocketException must be caught before IOException because it is a subclass; in state
            // 1 the socket dropped without shutdown or cancel, so a network error is reported,
            // while in states 2 and 3 the control thread handles it.
            if (this.state == 1) {
                // closed externally -> send socket error
                this.connection.fail(FailureType.NETWORK_ERROR);
            }
            // else ::- state changed to cancelled or stopped
            // let the control thread handle it.

            // make sure the connection is always closed.
            this.connection.markFailed();
        } catch (IOException ioEx) {
            // State 3 means cancel was called, so the resulting read error is reported as a user
            // cancel; in state 2 nothing is reported.
            if (this.state == 3) {
                // killed externally - cancelled by control thread
                // treat as user cancel instead of socket error
                this.connection.fail(FailureType.USER_CANCELLED);
            } else if (this.state == 1) {
                // read socket error
                this.connection.fail(FailureType.NETWORK_ERROR);
                Logger.warn(BinaryMessageReader.decodeString(string_cipher_table[31], 50, 251), this.describeSession()
                    + BinaryMessageReader.decodeString(string_cipher_table[1] - 1, string_cipher_table[78],
                        string_cipher_table[78] | 0x94) + stackTrace(ioEx));
            }
        } catch (Exception e) {
            // probably caused by JSON parser or incompatible service
            this.connection.fail(FailureType.SERVER_ERROR);
            // Any other exception, including the type-code one above, reports SERVER_ERROR
            // whatever the state.
            Logger.warn(BinaryMessageReader.decodeString(string_cipher_table[31], 50, 251), this.describeSession()
                + BinaryMessageReader.decodeString(string_cipher_table[213], string_cipher_table[78],
                    string_cipher_table[78] | 0x56) + stackTrace(e));
        } finally {
            // Every exit path ends in state 2, so begin can never start this reader again.
            this.state = 2;
        }
    }

    /**
     * Returns configuration string for identification.
     */
    private String describeSession() {
        // Domain stays empty when no session type was given.
        String domain = "";
        if (this.sessionType != null) {
            domain = this.sessionType.name();
        }
        // With a config the description carries its label and the domain; without one it carries
        // only the domain.
        if (this.config != null) {
            return BinaryMessageReader.decodeString(string_cipher_table[78], string_cipher_table[78] | 0x3b, 178)
                + this.config.label
                + BinaryMessageReader.decodeString(string_cipher_table[78], string_cipher_table[78],
                    string_cipher_table[78] | 0xbd) + domain
                + BinaryMessageReader.decodeString(string_cipher_table[78], string_cipher_table[78] | 0x3d, 148);
        }
        // given only domain
        return BinaryMessageReader.decodeString(string_cipher_table[41], string_cipher_table[41] | 0x39, 249) + domain
            + BinaryMessageReader.decodeString(string_cipher_table[78], string_cipher_table[78] | 0x3d, 148);
    }

    /**
     * Shuts down the message reader thread.
     */
    @Override
    public final void shutdown() {
        // State is set to 2 before the connection is closed, so the read error that follows is not
        // reported as a network error.
        this.state = 2;
        // ensure the connection is closed.
        this.connection.markFailed();
    }

    /**
     * Cancels the message reader thread.
     */
    @Override
    public final void cancel() {
        // Only the state changes here; the thread stays in its blocking read until that read
        // fails, and WorkerGroup.stopAll follows this call with an interrupt.
        this.state = 3;
    }

    /**
     * Adjust the elapsed time returned from the server by the configured offset
     * and the time passed since the segment was recorded.
     */
    private MatchProvider adjustElapsed(MatchProvider matchProvider) {
        // All failures here, including a null match type in the switch, are logged and the same
        // provider is returned.
        try {
				EMatchType matchType = matchProvider.getLastResultType();
				SegmentMatch segmentMatch;
				// Only music, movie and TV series results carry a segment match; other types are
				// returned untouched.
				switch (matchType) {
					case MUSIC:   segmentMatch = matchProvider.getMusicMatch(); break;
					case MOVIES:  segmentMatch = matchProvider.getMovieMatch(); break;
					case TVSERIES: segmentMatch = matchProvider.getTvSeriesMatch(); break;
					default: segmentMatch = null; break;
				}
				if (segmentMatch != null) {
					int segment = segmentMatch.getSegment();
					// Adjustment needs a recorded time for the segment; a null map or a missing
					// key only logs a warning with the map.
					if (this.segmentTimes!=null && this.segmentTimes.containsKey(segment)) {
						
						// Milliseconds since the segment was recorded, from the timestamp stored
						// for it.
						long timeDiff = System.currentTimeMillis() - this.segmentTimes.get(segmentMatch.getSegment()).longValue();
						// For example, an elapsed time of 12000, an offset of 5 seconds and a
						// segment recorded 3000 ms ago give 12000 + 5000 + 3000 = 20000.
						long adjustedTime = segmentMatch.getElapstedTimeFromStart() + this.offsetSeconds * 1000 + timeDiff;
						segmentMatch.setElapstedTimeFromStart(adjustedTime);
	        			// The changed segment match is written back so the provider passed to
	        			// discovery carries the new time.
	        			matchProvider.modifyResult(segmentMatch);

	        			Logger.info(BinaryMessageReader.decodeString(string_cipher_table[31], 50, 251), 
	        					BinaryMessageReader.decodeString(string_cipher_table[28], string_cipher_table[128], 206)
	        					+ segmentMatch.getElapstedTimeFromStart()
	        					+ BinaryMessageReader.decodeString(string_cipher_table[28] - 1, string_cipher_table[78],
	        						string_cipher_table[78] | 0x83)
	        					+ adjustedTime
	        					+ BinaryMessageReader.decodeString(string_cipher_table[5], string_cipher_table[78],
	        						string_cipher_table[78] | 0x3d)
	        					+ segment);
					} else {
						Logger.warn(BinaryMessageReader.decodeString(string_cipher_table[31], 50, 251), 
							BinaryMessageReader.decodeString(string_cipher_table[18], -string_cipher_table[63],
								string_cipher_table[78]) + segment
							+ BinaryMessageReader.decodeString(string_cipher_table[28] - 1, string_cipher_table[5],
								string_cipher_table[5] | 0xb4) + this.segmentTimes);
					}

				}
        } catch (Exception ex) {
            Logger.warn(BinaryMessageReader.decodeString(string_cipher_table[31], 50, 251),
                BinaryMessageReader.decodeString(50, string_cipher_table[129], string_cipher_table[18]) + stackTrace(ex));
        }
        return matchProvider;
    }
    
    // load convert string from char-byte table.
    private static String decodeString(int lengthBase, int first, int offsetBase) {
        // The string has lengthBase + 1 chars; the first code is first + 32 and each next one adds
        // table[index] - 1, starting at offsetBase + 4. With table values 3 and 5 there, first =
        // 40 and lengthBase = 2 give codes 72, 74 and 78.
        int length = lengthBase + 1;
        byte[] table = BinaryMessageReader.string_cipher_table;
        int c = first + 32;
        int index = offsetBase + 4;
        byte[] mem = new byte[length];
        int last = length - 1;
        int i = 0;
        while (true) {
            mem[i] = (byte) c;
            if (i == last) {
                // The String(byte[], int) constructor sets each char's high byte to 0, so each
                // byte becomes a code from 0 to 255; interning lets repeated calls share one
                // instance.
                return new String(mem, 0).intern();
            }
            c = c + table[index] - 1;
            index++;
            i++;
        }
    }    

    /**
     * Helper to get the stack trace error as string.
     */
    private static String stackTrace(Exception e) {
        // Returns an empty string for a null exception.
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

	/**
	 * Always false, so WorkerGroup.shutdownActive never shuts this reader down.
	 */
	@Override
	public final boolean isFinished() {
		// it will NOT finish at some point...
		return false;
	}

}
