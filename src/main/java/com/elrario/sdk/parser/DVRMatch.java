/*
 * Holds the fields of a DVR match: channel, title, on-air start and stop strings, program image,
 * genre, match type and a list of Topic objects. Fields are filled through protected setters and
 * read through public getters, with getType satisfying IMatchResult. toString concatenates each
 * field after a label string that the private decode helper rebuilds from a static byte table.
 */
package com.elrario.sdk.parser;

import com.elrario.sdk.parser.model.Topic;

import java.io.Serializable;
import java.util.List;

/**
 * DVR match, positive result class.
 */
public class DVRMatch implements IMatchResult, Serializable {

    private static final long serialVersionUID = -5203145581424567754L;
    private String channel;
    private String title;
    private String onAirTimeStart;
    private String onAirTimeStop;
    private String programImage;
    private String genre;
    private EMatchType type;
    /**
     * Stays null until setTopics runs; getTopics hands back this same list reference, so callers
     * share it with the match.
     */
    private List<Topic> topics = null;

    protected void setChannel(String channel) {
        this.channel = channel;
    }

    protected void setTitle(String title) {
        this.title = title;
    }

    protected void setOnAirTimeStart(String onAirTimeStart) {
        this.onAirTimeStart = onAirTimeStart;
    }

    protected void setOnAirTimeStop(String onAirTimeStop) {
        this.onAirTimeStop = onAirTimeStop;
    }

    protected void setProgramImage(String programImage) {
        this.programImage = programImage;
    }

    protected void setGenre(String genre) {
        this.genre = genre;
    }

    protected void setType(EMatchType type) {
        this.type = type;
    }

    protected void setTopics(List<Topic> topics) {
        this.topics = topics;
    }

    public String getChannel() {
        return channel;
    }

    public String getTitle() {
        return title;
    }

    public String getOnAirTimeStart() {
        return onAirTimeStart;
    }

    public String getOnAirTimeStop() {
        return onAirTimeStop;
    }

    public String getProgramImage() {
        return programImage;
    }

    public String getGenre() {
        return genre;
    }

    @Override
    public EMatchType getType() {
        return type;
    }

    public List<Topic> getTopics() {
        return topics;
    }

    @Override
    public String toString() {
        byte[] data = encodedStrings;
        // The third label's length and seed both derive from table entry 63: the seed is that
        // value with bits 0x30 set, and its offset sets bits 6 on top of the seed.
        byte timeLength = data[63];
        int timeSeed = timeLength | 0x30;
        return decode(data[91], -data[37], 32) + channel +
                decode(data[71], 49, data[60]) + title +
                decode(timeLength, timeSeed, timeSeed | 6) + onAirTimeStart +
                decode(data[57], 49, 76) + onAirTimeStop +
                decode(data[9], 49, data[91]) + programImage +
                decode(data[71], 49, 39) + genre +
                decode(data[38], 49, -data[40]) + type +
                decode(data[3], 49, data[11]) + topics +
                decode(-data[23], data[91], data[60]);
    }

    private static final byte[] encodedStrings = {
            21, 37, -68, 9, -18, 73, -7, -51, 34, 3, -36, 15, -2, -14, -24, 27, -11, -5, -57,
            -18, 78, -1, -15, -17, -46, -18, 73, -7, -51, 34, 3, -36, 15, -2, -14, -24, 27, -25, 11, -4, -61, -18, 65,
            -8, 3, -2, -19, -46, 12, -10, -11, 14, 13, -23, -1, -78, 53, 2, -1, -13, 7, -6, -15, 1, -53, -18, 78, -11,
            -5, -13, -12, 10, -60, -18, 78, -17, 5, -14, -13, -46, -18, 74, -4, -9, -14, 5, -23, 6, -42, 30, -18, 0, -8,
            -46
    };

    /**
     * Builds an interned string from the encoded table.
     */
    private static String decode(int lengthKey, int seed, int offsetKey) {
        // Length is 18 - lengthKey, so lengthKey must be below 18; lengthKey 14 gives four chars.
        // Reading begins after index 79 - offsetKey, and the first char is 93 - seed.
        int len = 18 - lengthKey;
        int index = 79 - offsetKey;
        int key = 93 - seed;

        byte[] bytes = new byte[len];
        int max = len - 1;

        for (int a = 0; ; a++) {
            bytes[a] = (byte) key;
            // The hibyte-0 String constructor maps each byte to char b & 0xff; intern returns the
            // canonical instance.
            if (a == max) return new String(bytes, 0).intern();
            index++;
            // Each later char adds the table entry plus 6 to the key, stored truncated to a byte.
            key += encodedStrings[index] + 6;
        }
    }
}
