/*
 * Holds a music match: title, artist, year, version, album tags, album, music type, poster, match
 * type, segment and elapsed time from start. Protected setters fill most fields for same-package
 * code or subclasses. The SegmentMatch methods give public read and write access to the elapsed
 * time and read access to the segment. toString lists every field except segment, each after a
 * label decoded from a static byte table.
 */
package com.elrario.sdk.parser;

import java.io.Serializable;

/**
 * Music match, positive result class.
 */
public class MusicMatch implements SegmentMatch, Serializable {

    /**
     * Fixed serial version; changing it breaks deserialization of previously stored MusicMatch
     * instances.
     */
    private static final long serialVersionUID = -1984680338340703037L;
    private String title;
    private String artist;
    private String year;
    private String version;
    private String albumTags;
    private String album;
    private String musicType;
    private String poster;
    private EMatchType type;
    private long elapsedTimeFromStart;
    private int segment;

    protected void setTitle(String title) {
        this.title = title;
    }

    protected void setArtist(String artist) {
        this.artist = artist;
    }

    protected void setYear(String year) {
        this.year = year;
    }

    protected void setVersion(String version) {
        this.version = version;
    }

    protected void setAlbumTags(String albumTags) {
        this.albumTags = albumTags;
    }

    protected void setAlbum(String album) {
        this.album = album;
    }

    protected void setMusicType(String musicType) {
        this.musicType = musicType;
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

    public String getArtist() {
        return artist;
    }

    public String getYear() {
        return year;
    }

    public String getVersion() {
        return version;
    }

    public String getAlbumTags() {
        return albumTags;
    }

    public String getAlbum() {
        return album;
    }

    public String getMusicType() {
        return musicType;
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
        // Most labels pass entry 6 as seed, so their first char has the same value. Here the
        // argument order is seed, offsetKey, lengthKey, which differs from the decode helpers in
        // the other match classes.
        return decode(data[27], data[6], data[42]) + title +
                decode(data[6], data[6] | 0x36, data[108]) + artist +
                decode(data[6], data[9], data[12]) + year +
                decode(data[6], data[6] | 0x2e, data[9]) + version +
                decode(data[6], -data[86], data[82]) + albumTags +
                decode(data[6], data[84], data[26]) + album +
                decode(data[6], data[6] | 0x59, data[82]) + musicType +
                decode(data[6], data[6] | 8, data[108]) + poster +
                decode(data[6], -data[48], data[12]) + type +
                decode(data[6], -data[2], data[6]) + elapsedTimeFromStart +
                decode(data[14] + 1, data[84], data[10]);
    }

    private static final byte[] encodedStrings = {
            96, 34, -37, -61, 20, -69, 0, 10, 18, 14, 23, -29, 17, 19, 48, 20, -76, 3, 17, 19,
            48, 20, -57, -3, 18, -11, 16, 33, -5, 2, -4, 62, 20, -57, -3, 18, -11, 16, 56, 20, -57, -9, 6, 19, -2, 7,
            63, 20, -78, 25, -5, 7, 18, 2, 9, 57, 20, -61, 1, 19, -7, 5, 7, 23, 9, 24, -13, 4, 16, 39, -36, 11, 10, 34,
            -25, 27, -9, 6, 63, 20, -81, 28, 12, -9, 61, 20, -72, 9, 4, 7, 23, -5, 61, -32, 10, 18, 14, 30, -12, -11,
            25, 3, 80, -51, -17, 19, -3, 16, 15, 48
    };

    /**
     * Builds an interned string from the encoded table.
     */
    private static String decode(int seed, int offsetKey, int lengthKey) {
        // The first char is seed + 44, and reading starts after index 92 - offsetKey; offsetKey 80
        // makes entry 13 the first read.
        int key = seed + 44;
        int sub = 92 - offsetKey;

        // Length is 24 - lengthKey, so lengthKey must be below 24; lengthKey 20 yields four chars.
        byte[] bytes = new byte[24 - lengthKey];
        int max = bytes.length - 1;

        for (int a = 0; ; a++) {
            bytes[a] = (byte) key;
            if (a == max) return new String(bytes, 0).intern();
            // Unlike the other helpers, each step subtracts the table entry and adds 8, so an
            // entry of 3 raises the key by 5. Stored bytes are truncated and mapped to char b &
            // 0xff by the hibyte-0 String constructor before interning.
            key += -encodedStrings[++sub] + 8;
        }
    }
}
