/*
 * Holds the fields of an ad match result: brand, poster, url, category, two IAB code strings and
 * the match type. Protected setters let same-package code or subclasses fill it in, while public
 * getters and getType from IMatchResult expose the values read-only to other callers. toString
 * joins every field with label text that the private decode helper rebuilds from a static byte
 * table.
 */
package com.elrario.sdk.parser;

import java.io.Serializable;

/**
 * Ad match, positive result class.
 */
public class AdMatch implements IMatchResult, Serializable {

    /**
     * Fixed serial version; changing it makes previously serialized AdMatch instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = -4767286195671271759L;
    private String brand;
    private String poster;
    private String url;
    private String category;
    private String iabCode;
    private String iabSubCode;
    private EMatchType type;

    protected void setBrand(String brand) {
        this.brand = brand;
    }

    protected void setPoster(String poster) {
        this.poster = poster;
    }

    protected void setUrl(String url) {
        this.url = url;
    }

    protected void setCategory(String category) {
        this.category = category;
    }

    protected void setIabc(String iabCode) {
        this.iabCode = iabCode;
    }

    protected void setIabsc(String iabSubCode) {
        this.iabSubCode = iabSubCode;
    }

    protected void setType(EMatchType type) {
        this.type = type;
    }

    public String getBrand() {
        return brand;
    }

    public String getPoster() {
        return poster;
    }

    public String getUrl() {
        return url;
    }

    public String getCategory() {
        return category;
    }

    public String getIabc() {
        return iabCode;
    }

    public String getIabsc() {
        return iabSubCode;
    }

    @Override
    public EMatchType getType() {
        return type;
    }

    @Override
    public String toString() {
        byte[] data = encodedStrings;
        // Every decode argument here comes from table entries or stringKey, so editing
        // encodedStrings or stringKey changes these labels; null fields print as the text null.
        return decode(data[53], data[53], -data[23]) + brand +
                decode(data[32] - 1, -data[26], data[62]) + poster +
                decode(data[2], -data[18], data[62]) + url +
                decode(31, data[60], data[62]) + category +
                decode(-data[20], data[27], data[62]) +
                decode(stringKey & 0xf6, data[62] - 1, data[62]) + iabCode +
                decode(-data[28], data[62], data[62]) + iabSubCode +
                decode(stringKey - 3, data[62] - 1, data[62]) + type +
                decode(-data[28], data[32] - 1, data[32] - 1);
    }

    private static final byte[] encodedStrings = {
            80, 125, 61, 126, -18, 79, -9, -12, -53, -18, 78, -1, -15, -17, -46, -18, 67, -14,
            -5, -5, -44, -18, 77, -4, -25, -5, -8, 13, -21, -4, 2, -3, 1, -66,
            -18, 61, -8, 13, -21, -4, 2, -3, 1, -66,
            -18, 67, -14, -5, 11, -22, -44, 29, -29, 14, 13, -23, -1, -78, 53, 1, 10, -23, 7, -16, -45, -18, 74, -7, -2,
            -5, -21, 7, -59
    };

    /**
     * Mutable static read by toString; its current value feeds two decode calls, so reassigning it
     * alters later output.
     */
    private static int stringKey = 59;

    /**
     * Builds an interned string from the encoded table.
     */
    private static String decode(int offsetKey, int lastIndex, int seed) {
        // Produces lastIndex + 1 chars, so lastIndex must be at least 0; lastIndex 2 gives three
        // chars. Reading starts after index 64 - offsetKey, so offsetKey 60 first reads entry 5.
        int len = lastIndex + 1;
        int index = 64 - offsetKey;
        int key = 93 - seed * 7;

        byte[] bytes = new byte[len];
        int max = len - 1;

        for (int a = 0; ; a++) {
            bytes[a] = (byte) key;
            // The hibyte-0 String constructor maps each byte b to char b & 0xff; intern returns
            // the shared canonical instance.
            if (a == max) return new String(bytes, 0).intern();
            index++;
            // Each next char adds the table entry plus 6 to the running key, truncated to a byte
            // when stored; an index past the table end throws ArrayIndexOutOfBoundsException.
            key += encodedStrings[index] + 6;
        }
    }
}
