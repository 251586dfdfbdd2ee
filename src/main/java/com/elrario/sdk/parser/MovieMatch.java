/*
 * Holds a movie match: title, poster, match type, a segment number and an elapsed time from start.
 * Title, poster, type and segment are set through protected setters. The elapsed time has a public
 * setter and getter from SegmentMatch, so code outside the package can update it after creation.
 * toString joins title, poster, type and elapsed time with labels that decode rebuilds from a
 * static byte table.
 */
package com.elrario.sdk.parser;

import java.io.Serializable;

/**
 * Movie match, positive result class.
 */
public class MovieMatch implements SegmentMatch, Serializable {

    private static final long serialVersionUID = -4682650162018593482L;
    private String title;
    private String poster;
    private EMatchType type;
    private long elapsedTimeFromStart;
    private int segment;

    protected void setTitle(String title) {
        this.title = title;
    }

    protected void setPoster(String poster) {
        this.poster = poster;
    }

    protected void setType(EMatchType type) {
        this.type = type;
    }

    protected void setSegment(int segment) {
        this.segment = segment;
    }

    public String getTitle() {
        return title;
    }

    public String getPoster() {
        return poster;
    }

    @Override
    public EMatchType getType() {
        return type;
    }

    @Override
    public long getElapstedTimeFromStart() {
        return elapsedTimeFromStart;
    }

    @Override
    public int getSegment() {
        return segment;
    }

    @Override
    public void setElapstedTimeFromStart(long elapstedTimeFromStart) {
        this.elapsedTimeFromStart = elapstedTimeFromStart;
    }

    @Override
    public String toString() {
        byte[] data = encodedStrings;
        return decode(data[23], -data[8], -data[8] - 1) + title +
                decode(45, -data[43], 49) + poster +
                decode(data[6], data[6] & 6, 49) + type +
                decode(-data[36], -data[17], 49) + elapsedTimeFromStart +
                decode(-data[36], data[11] - 1, data[11] - 1);
    }

    private static final byte[] encodedStrings = {
            112, 31, 96, -42, -18, 78, -1, -15, -17, -46, 28, 1, -19, -10, -30, 14, 13, -23,
            -1, -78, 53, 19, -17, 5, -14, -13, -46, -18, 63, 1, -17, 9, -3, -5, -21, -7, -22, 15, -2, -14, -37, 38, -9,
            -8, -32, 27, -25, 11, -4, -61, -18, 74, -7, -2, -5, -21, 7, -59
    };

    /**
     * Builds an interned string from the encoded table.
     */
    private static String decode(int offset, int lastIndex, int seed) {
        int key = 93 - seed;
        int index = offset + 4;

        // lastIndex + 1 chars are produced, so lastIndex 3 gives four; the key starts at 93 -
        // seed.
        byte[] bytes = new byte[lastIndex + 1];
        int max = bytes.length - 1;

        for (int a = 0; ; a++) {
            bytes[a] = (byte) key;
            if (a == max) return new String(bytes, 0).intern();
            // Because of the pre-increment, the first table read is at offset + 5. Each step adds
            // that entry plus 6, and the stored char is the low byte, mapped to b & 0xff by the
            // hibyte-0 String constructor.
            key += encodedStrings[++index] + 6;
        }
    }
}
