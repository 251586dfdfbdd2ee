/*
 * Parses a server JSON configuration into public tuning fields, replacing the defaults declared
 * below. parseConfig clears both result lists, removes three fixed substrings from the text,
 * builds a JSONObject and copies scalar values, integer arrays (through CryptoUtils.getIntArray),
 * flags, two strings and one JSON array into fields in a fixed order. Each key name comes from
 * decodeString reading the class's byte table. Any exception ends the parse with false, but fields
 * assigned before the failing step keep their new values.
 */
package com.elrario.sdk.device;

import java.util.ArrayList;
import java.util.List;

import com.elrario.sdk.diagnostics.Logger;
import com.elrario.sdk.discovery.CryptoUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SDK configuration values parsed from a JSON response.
 *
 * <p>Also holds two lists of {@link JsonResponse} results
 * ({@link #primaryResults} and {@link #secondaryResults}).</p>
 */
public final class SdkConfig {

    /**
     * Each default stays in effect until parseConfig reaches the assignment that overwrites it, so
     * a parse that fails midway leaves a mix of new and previous values.
     */
    public int timeoutSeconds = 60;
    public int retryDelay = 30;
    public int maxRetries = 5;
    public int batchSize = 10;
    private int minBatch = 10;
    public int sampleWindow = 30;

    public int maxQueue = 500;
    public int maxBytes = 2000;
    public int maxAge = 240;
    public int reportInterval = 600;

    /**
     * The defaults are three-element arrays; parseConfig replaces each one with whatever
     * CryptoUtils.getIntArray returns for its key.
     */
    public int[] matchWindows = {4, 6, 2};
    public int[] matchSteps = {2, 6, 2};
    public int[] fingerprintSizes = {6, 4, 4};
    public int[] fingerprintSteps = {6, 4, 4};
    public int[] searchRanges = {1, 6, 2};
    public int[] searchSteps = {1, 4, 0};
    public int[] thresholds = {6, 6, 2};
    public int[] thresholdSteps = {6, 4, 0};
    public int offsetLimit = 3;

    public int segmentCount = 8;
    public int refreshInterval = 60;
    public boolean enableCache = true;
    public boolean enableLogging = true;
    public int levels = 3;
    /**
     * With the defaults, windowSize 6 equals matchWindows[1] and stepCount 4 equals
     * fingerprintSizes[1], the same relation parseConfig sets after parsing.
     */
    public int windowSize = 6;
    public int stepCount = 4;
    public String serverHost = "";
    public String apiPath = "";


    private boolean autoRecord = true;


    /**
     * Both result lists start empty, are cleared at the start of every parseConfig call, and can
     * be replaced with caller-supplied lists through the setters.
     */
    private List<JsonResponse> primaryResults = new ArrayList<JsonResponse>();


    private List<JsonResponse> secondaryResults = new ArrayList<JsonResponse>();


    /**
     * Returns the field itself rather than a copy, so callers see later clears made by
     * parseConfig.
     */
    public List<JsonResponse> getPrimaryResults() {
        return primaryResults;
    }

    public List<JsonResponse> getSecondaryResults() {
        return secondaryResults;
    }

    /**
     * Stays null until a parse reaches the JSON-array step.
     */
    private JSONArray rawArray;
    /**
     * Holds the JSON as written back out by JSONObject.toString after the substitutions, not the
     * original response text.
     */
    public String rawJson = "";


    public boolean parseConfig(String response) {
        String cleaned = response;
        try {
            // The lists are cleared before the empty/null check, so even a rejected response
            // leaves them empty.
            primaryResults.clear();
            secondaryResults.clear();

            Logger.info(decodeString(10, 74, 426), decodeString(11, 71, 92));
            // "".equals(null) is false, so a null response still reaches the null test and returns
            // false instead of failing on replace.
            if ("".equals(response) || response == null) return false;

            // The three removals run in order, each on the output of the previous one, before the
            // text is handed to JSONObject.
            cleaned = response.replace(decodeString(22, 0, 92), "");
            cleaned = cleaned.replace(decodeString(22, 4, 133), "");
            cleaned = cleaned.replace(decodeString(22, 1, 117), "");

            JSONObject json = new JSONObject(cleaned);

            timeoutSeconds = json.getInt(decodeString(7, 106, 191));
            retryDelay = json.getInt(decodeString(8, 106, 49));
            maxRetries = json.getInt(decodeString(10, 106, 179));
            // One parsed value is written to both batchSize and the private minBatch.
            minBatch = batchSize = json.getInt(decodeString(8, 106, 78));
            sampleWindow = json.getInt(decodeString(12, 106, 274));

            maxQueue = json.getInt(decodeString(6, 110, keyOffset | 0x11));
            maxBytes = json.getInt(decodeString(7, keyOffset | 0xa, 63));
            maxAge = json.getInt(decodeString(12, 107, 39));
            reportInterval = json.getInt(decodeString(10, 110, 167));

            matchWindows = CryptoUtils.getIntArray(json, decodeString(1, 106, 349));
            matchSteps = CryptoUtils.getIntArray(json, decodeString(0, 106, 213));
            fingerprintSizes = CryptoUtils.getIntArray(json, decodeString(1, 106, 301));
            fingerprintSteps = CryptoUtils.getIntArray(json, decodeString(0, 106, 235));
            searchRanges = CryptoUtils.getIntArray(json, decodeString(8, 106, 153));
            searchSteps = CryptoUtils.getIntArray(json, decodeString(8, 106, 139));
            thresholds = CryptoUtils.getIntArray(json, decodeString(5, 106, 284));
            thresholdSteps = CryptoUtils.getIntArray(json, decodeString(5, 106, 257));
            autoRecord = json.getBoolean(decodeString(7, 106, 334));

            levels = json.getInt(decodeString(11, keyOffset + 3, 384));
            // Needs at least two elements in matchWindows and fingerprintSizes; a shorter array
            // throws here, the catch returns false, and all fields assigned above keep their
            // parsed values.
            windowSize = matchWindows[1];
            stepCount = fingerprintSizes[1];
            offsetLimit = json.getInt(decodeString(8, 88, 370));


            segmentCount = json.getInt(decodeString(2, keyOffset, 19));
            refreshInterval = json.getInt(decodeString(10, 89, 322));
            enableCache = json.getBoolean(decodeString(8, keyOffset, keyOffset + 3));
            enableLogging = json.getBoolean(decodeString(3, 106, 395));

            serverHost = json.getString(decodeString(15, keyOffset - 4, 206));
            apiPath = json.getString(decodeString(10, 90, 414));

            // getJSONArray throws when the key is missing or not an array, which fails the whole
            // parse even though every scalar field is already updated.
            rawArray = json.getJSONArray(decodeString(16, 106, 133));
            rawJson = json.toString();

            Logger.info(decodeString(10, 74, 426), rawJson);

            return true;
        } catch (Exception ex) {
            // Catches JSON errors, missing or mistyped keys and index errors alike; the logged
            // text is the substituted string, or the raw response if the substitutions were not
            // reached.
            Logger.logExceptionWithMessage(
                    decodeString(10, 74, 426),
                    decodeString(3, 60, 0) + cleaned, ex);
            return false;
        }
    }

    public JSONArray getItems() {
        return rawArray;
    }

    /**
     * Stores the caller's list itself, so the next parseConfig clears that same list.
     */
    public void setPrimaryResults(ArrayList list) {
        primaryResults = list;
    }

    public void setSecondaryResults(ArrayList list) {
        secondaryResults = list;
    }

    // Decodes an obfuscated string from the lookup table.
    private static String decodeString(int lengthKey, int base, int offset) {
        // The first character is base + 9, and the string is 23 - lengthKey bytes long; lengthKey
        // 22 gives a single byte with no table read, while lengthKey 23 would give an empty array
        // whose first write throws.
        int value = base + 9;
        int index = offset + 4;
        int length = 23 - lengthKey;
        byte[] chars = new byte[length];
        int pos = -1;
        int last = length - 1;
        while (true) {
            pos++;
            chars[pos] = (byte) value;
            if (pos == last) {
                // The hibyte constructor with 0 maps each byte to one char, and intern returns the
                // shared instance for equal strings.
                return new String(chars, 0).intern();
            }
            // Each further byte is the previous value minus the table entry plus 4, reading the
            // table from offset + 4 upward.
            value = value - stringTable[index] + 4;
            index++;
        }
    }

    /**
     * Used only to form decodeString arguments, for example 100 | 0x11 = 117 and 100 - 4 = 96.
     */
    private static final int keyOffset = 100;

    private static final byte[] stringTable = { 41, -52, 104, 115, -9, 4, 7, 1, 54, -76, 19, -13, 3, 14, -1, 11, 75, -38, -5, 8, 5, 24, 30, 16, -19, 29, -1, 3, -7, 0, 16, 13, 2, -16, 21, -1, -2, 20, -14, 0, 20, -12, 20, 15, 0, 12, 10, -12, -2, 5, 25, 1, -1, 11, 11, 4, -7, 21, 1, -1, 12, 2, 2, -13, 15, -9, 21, 26, -4, -7, 25, -3, -5, 1, 23, -15, 17, -10, 2, 13, -4, 5, 11, 11, 4, -7, 21, -3, 3, 12, -11, 3, 1, 9, 16, -7, -13, -13, 3, 14, -1, 11, 75, -70, -5, 8, 5, 16, -9, -3, 24, -7, 17, -10, 16, -15, 21, -1, 3, -1, 11, 26, -4, -7, 25, 1, 1, 3, -5, 1, 17, 10, -10, 16, -15, 21, -1, 18, -9, 0, 21, -9, 3, 18, 2, -2, 12, -5, -2, 5, 24, -3, 3, 12, -3, -6, 66, 18, 2, -2, 12, -5, -2, 5, 24, -3, 3, 12, -3, -6, 67, 26, -6, 10, 10, -18, 9, 21, -16, 10, 16, -13, 2, 11, 11, 4, -7, 21, -3, 3, 12, -3, 9, -14, 3, 11, 11, 4, -7, 21, 1, -1, 12, -13, 19, -14, 4, 14, -9, 21, -3, 14, 1, -1, 14, 3, -9, 18, 2, -2, 12, -5, -2, 5, 24, 1, -1, 12, -13, 19, -14, 4, 14, -9, 21, 10, -3, -6, 67, 18, 2, -2, 12, -5, -2, 5, 24, 1, -1, 12, -13, 19, -14, 4, 14, -9, 21, 10, -3, -6, 66, 18, 2, -2, 12, -5, -2, 5, 24, -3, -5, 1, 19, 2, 10, -3, -6, 66, 11, 11, 4, -7, 21, -16, 10, 16, -13, 2, 18, 2, -2, 12, -5, -2, 5, 24, -3, -5, 1, 19, 2, 10, -3, -6, 67, 18, 2, -2, 12, -5, -2, 5, 24, 1, -1, 12, 2, 2, -13, 15, -9, 21, 10, -3, -6, 66, 5, -15, 4, 19, -9, -3, 30, -9, 11, -13, 21, -3, 3, 23, -13, 2, 25, -3, -5, 1, 17, 2, -7, 7, -2, 11, 14, 18, 2, -2, 12, -5, -2, 5, 24, 1, -1, 12, 2, 2, -13, 15, -9, 21, 10, -3, -6, 67, 2, -13, 15, -9, 21, 10, 2, -15, 4, 19, -4, 1, 0, 5, 2, 17, -3, 7, -6, 3, 19, -5, 9, -1, 11, 19, -3, 16, -12, -4, 13, 13, -9, 23, -10, 8, 10, -11, 7, 3, 12, -3, 5, 13, -8, -2, 11, -2, 6, -3, 23, 1, -1, 14, 3, -9, -14, -9, 0, 21, -9, 51, -40, 5, 12, 1, 6, -8 };

}
