package com.elrario.sdk.device;

import android.text.TextUtils;

import com.elrario.sdk.discovery.CryptoUtils;
import com.elrario.sdk.diagnostics.Logger;

import org.json.JSONObject;

/**
 * A single response element parsed from a JSON object.
 */
public final class JsonResponse {

    public String label = "";
    public int version = 0;
    public int duration = 0;
    private static final int keyOffset = 175;

    private static final byte[] stringTable = { 94, -107, -32, 6, 7, -7, -9, 14, 8, -5, 8, 0, -7, -2, 16, -3, 0, -12, 3, 17, -7, 46, 8, -5, 8, 0, 9, -87, 81, -7, -68, 87, 0, -12, 15, -80, 71, 10, 5, 6, 7, -87, 81, 5, -80, 80, 9, -7, 2, -48, -24, -9, 3, 5, 9, 5, -6, 2, 0, 15, -17, 22, -12, 15, 6, -15, 15, 20, 15, 6, -15, 15, 22, 1, -3, -14, 9, 14, -11, 14, 6, -14, 11, -9, 24, 46, 8, -5, 8, 0, 9, -87, 80, 3, 7, -82, 81, 1, -76, 86, -10, -1, -67, 78, -1, 12, 3, -56, -24, 0, 13, 2, -8, 1, 4, 10, 22, 1, -3, 12, -15, 23, 7, -7, -9 };

    /**
     * Validate the response status and extract all known fields.
     * <p>The key name passed to the constructor selects the content
     * and priority values.</p>
     *
     * @param response       the parsed JSON object
     * @param expectedStatus the status string that must appear in the response
     * @return {@code true} if the response is valid and fields were extracted
     * @throws Exception if required fields are missing
     */
    public boolean parseResponse(JSONObject response, String expectedStatus) throws Exception {
        // An empty or null expected status is rejected before the response is read.
        if (expectedStatus == null || TextUtils.isEmpty(expectedStatus)) {
            // keyOffset & 0x79 is 175 & 121 = 41.
            Logger.warn(decodeString(63, 5, keyOffset & 0x79), decodeString(17, 30, 25) + expectedStatus);
            return false;
        }

        // getString throws when the key is absent, so missing fields propagate as exceptions
        // instead of returning false.
        status = response.getString(decodeString(3, 8, 57));
        // keyOffset & 0x7f is 47. The status passes if it equals the fixed value or merely
        // contains expectedStatus as a substring.
        if (!status.equals(decodeString(keyOffset & 0x7f, 0, 0)) && !status.contains(expectedStatus)) {
            Logger.warn(decodeString(63, 5, keyOffset & 0x79), decodeString(81, 24, 25) + expectedStatus);
            return false;
        }
        // Returning here leaves all fields with their previous values.
        if (!response.has(key))
            return false;

        // No rollback: if a later getter throws, the fields assigned before it keep their new
        // values.
        version = response.getInt(decodeString(11, 22, 62));
        label = response.getString(decodeString(keyOffset & 0x7f, 4, 66));
        duration = response.getInt(decodeString(115, 6, 60));
        message = response.getString(decodeString(0, 3, 74));

        content = CryptoUtils.getStringBeforeSeparator(response, key);
        priority = CryptoUtils.getIntAfterSeparator(response, key);

        url = response.getString(decodeString(51, 12, 66));
        active = response.getBoolean(decodeString(105, 7, 57));

        // When absent, optional keeps whatever value it already had.
        if (response.has(decodeString(12, 5, 75))) {
            optional = response.getBoolean(decodeString(12, 5, 75));
        }

        // retryCount is read only for one key name; for every other key it keeps its prior value.
        if (key.equals(decodeString(112, 3, 55))) {
            retryCount = response.getInt(decodeString(68, 13, 55));
        }

        return true;
    }

    // Decodes an obfuscated string from the lookup table.
    private static String decodeString(int offset, int lastIndex, int base) {
        int length = lastIndex + 1;
        int index = offset + 4;
        int value = base + 42;
        byte[] chars = new byte[length];
        int pos = -1;
        while (true) {
            pos++;
            chars[pos] = (byte) value;
            if (pos == lastIndex) {
                return new String(chars, 0).intern();
            }
            value = value + stringTable[index] - 2;
            index++;
        }
    }

    public int priority = 0;
    public boolean active = false;
    public int retryCount = 0;
    public boolean optional = false;
    private String status = "";
    public String content = "";
    private String key;
    public String url = "";
    public String message = "";


    /**
     * The name picks the entry that feeds content and priority and decides whether retryCount is
     * read; parseResponse calls key.equals, so it must be non-null.
     */
    public JsonResponse(String name) {
        key = name;
    }

}
