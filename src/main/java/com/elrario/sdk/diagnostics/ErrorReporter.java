package com.elrario.sdk.diagnostics;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Collects runtime exceptions and has them uploaded to the server together with
 * extra information.
 * <p>
 * Errors are counted by stack-trace key. The reporter triggers a {@link StatsUploader}
 * to send the batch when new errors arrive. Once more than 10 distinct stack traces
 * are held, further errors are no longer counted.
 * </p>
 * <p>This is a singleton accessed via {@link #INSTANCE}.</p>
 */
public final class ErrorReporter {
    public static final ErrorReporter INSTANCE = new ErrorReporter();

    /** The background uploader that sends error reports to the server. */
    private StatsUploader uploader = new StatsUploader();

    /**
     * Maps a unique stack-trace string to the number of times it has occurred.
     */
    private HashMap<String, Integer> errorCounts = new HashMap<>();

    /** Optional JSON object containing extra information. */
    private JSONObject extraInfo = null;

    private ErrorReporter() {}

    /**
     * Sets the extra information to include in error reports.
     *
     * @param info a JSON object with extra information
     */
    public final void setExtraInfo(JSONObject info) {
        this.extraInfo = info;
    }

    /**
     * Records an exception occurrence. Increments the count for its stack-trace key
     * and ensures the {@link StatsUploader} is running or restarted if finished.
     *
     * @param e the throwable to record
     */
    public final synchronized void recordError(Throwable e) {
        try {
            if (errorCounts.size() <= 10) {
                StringWriter stringWriter = new StringWriter();
                e.printStackTrace(new PrintWriter(stringWriter));
                String key = stringWriter.toString();

                Integer count = errorCounts.get(key);

                errorCounts.put(key, count == null ? Integer.valueOf(1) : Integer.valueOf(count.intValue() + 1));
            }

            AtomicBoolean isRunning = uploader.getRunning();
            if (isRunning != null) {
                if (!isRunning.get()) {
                    uploader.startUpload();
                }
                return;
            }
            (uploader = new StatsUploader()).startUpload();
        } catch (Exception ex) {
            Logger.logException("", ex);
        }
    }

    /**
     * Drains the accumulated error counts and returns them,
     * replacing the internal map with a fresh empty one.
     *
     * @return the previous error counts map
     */
    public final synchronized HashMap<String, Integer> drainErrorCounts() {
        HashMap<String, Integer> oldErrorCounts = this.errorCounts;
        this.errorCounts = new HashMap<>();
        return oldErrorCounts;
    }

    public final JSONObject getExtraInfo() {
        return this.extraInfo;
    }
}
