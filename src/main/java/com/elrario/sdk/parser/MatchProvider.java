package com.elrario.sdk.parser;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;

import com.elrario.sdk.diagnostics.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Match provider. Parses a raw JSON match result and
 * provides the typed match data. Supported match result
 * type can be fetched via 'getLastResultType()' method:
 * <ul>
 * <li>NO_MATCH
 * <li>MUSIC
 * <li>MOVIES
 * <li>TVSERIES
 * <li>DVR
 * <li>TVLIVE
 * <li>AD
 * </ul>
 */
public class MatchProvider implements Serializable {

    /**
     * result is replaced only by a parser or modifyResult and is never cleared. Because the
     * provider is Serializable, a stored result must be serializable too for the provider to
     * serialize.
     */
    private static final long serialVersionUID = -6744497791364899425L;
    private IMatchResult result;
    private EMatchType lastResultType = EMatchType.NO_MATCH;
    private String rawJson;

    /**
     * Match provider.
     *
     * @param data - Match result, (raw data).
     */
    public MatchProvider(String data) {
        // All parsing happens here. Malformed input leaves result null rather than throwing,
        // because parse catches every exception.
        parse(data);
    }

    /**
     * Get the music match.
     *
     * @return A 'MusicMatch' object if available,
     * otherwise the returned value is 'null'.
     */
    public MusicMatch getMusicMatch() {
        if (result != null && result instanceof MusicMatch) {
            return (MusicMatch) result;
        } else {
            return null;
        }
    }

    /**
     * Get the movie match.
     *
     * @return A 'MovieMatch' object if available,
     * otherwise the returned value is 'null'.
     */
    public MovieMatch getMovieMatch() {
        if (result != null && result instanceof MovieMatch) {
            return (MovieMatch) result;
        } else {
            return null;
        }
    }

    /**
     * Get the TV series match.
     *
     * @return A 'TvSeriesMatch' object if available,
     * otherwise the returned value is 'null'.
     */
    public TvSeriesMatch getTvSeriesMatch() {
        if (result != null && result instanceof TvSeriesMatch) {
            return (TvSeriesMatch) result;
        } else {
            return null;
        }
    }

    /**
     * Get the DVR match.
     *
     * @return A 'DVRMatch' object if available,
     * otherwise the returned value is 'null'.
     */
    public DVRMatch getDvrMatch() {
        if (result != null && result instanceof DVRMatch) {
            return (DVRMatch) result;
        } else {
            return null;
        }
    }

    /**
     * Get the live TV match.
     *
     * @return A 'TvLiveMatch' object if available,
     * otherwise the returned value is 'null'.
     */
    public TvLiveMatch getTvLiveMatch() {
        if (result != null && result instanceof TvLiveMatch) {
            return (TvLiveMatch) result;
        } else {
            return null;
        }
    }

    /**
     * Get the Ad match.
     *
     * @return A 'AdMatch' object if available,
     * otherwise the returned value is 'null'.
     */
    public AdMatch getAdMatch() {
        if (result != null && result instanceof AdMatch) {
            return (AdMatch) result;
        } else {
            return null;
        }
    }

    /**
     * Get the last result type.
     *
     * @return The last result type is one of the following types:
     * MUSIC, MOVIES, TVSERIES, DVR, TVLIVE, AD or NO_MATCH.
     */
    public EMatchType getLastResultType() {
        // With no result, NO_MATCH is reported whatever lastResultType was last set to.
        if (result != null) return lastResultType;
        else return EMatchType.NO_MATCH;
    }

    /**
     * Get the raw JSON.
     *
     * @return The raw JSON string this provider was created with.
     */
    public String getRawJson() {
        return rawJson;
    }

    /**
     * Replace the returned result object (internal use).
     *
     * @param imr - The new match result.
     */
    public void modifyResult(IMatchResult imr) {
        // imr.toString() runs before the assignment, so a null imr throws and leaves the previous
        // result in place. lastResultType is not updated, so it may no longer describe the new
        // object.
        Logger.info(decode(stringKey & 0x3dc, stringKey >>> 2, encodedStrings[21]),
                decode(116, stringKey >>> 2, encodedStrings[21]) + imr.toString());
        result = imr;
    }

    @Override
    public String toString() {
        return decode(91, stringKey >>> 2, encodedStrings[47]) + lastResultType +
                decode(encodedStrings[74], -encodedStrings[73], encodedStrings[0]) + result +
                decode(encodedStrings[4], 25, 31);
    }

    private void parse(String data) {
        // This is stored before any check, so getRawJson returns exactly what the constructor
        // received, including null or unparsable input.
        rawJson = data;

        Logger.info(decode(stringKey & 0x3dc, stringKey >>> 2, encodedStrings[21]),
                decode(encodedStrings[4], -encodedStrings[115], encodedStrings[6]) + data);
        // Null input logs and stops with result null, so every typed getter returns null and the
        // type is NO_MATCH.
        if (data == null) return;

        try {
            JSONObject jsonObject = new JSONObject(data);

            // Branch order matters. An array under the first key wins over the other two keys, and
            // a non-array value under it falls through to them.
            if (!jsonObject.isNull(decode(stringKey & 0x3dc, encodedStrings[6], encodedStrings[6] | 0x1f)) &&
                    jsonObject.get(decode(stringKey & 0x3dc, encodedStrings[6], encodedStrings[6] | 0x1f))
                            instanceof JSONArray) {
                JSONArray jsonArray = jsonObject.getJSONArray(
                        decode(stringKey & 0x3dc, encodedStrings[6], encodedStrings[6] | 0x1f));
                // Every element carrying the type key is parsed in turn and overwrites result, so
                // the last such element decides the outcome. Elements without that key are
                // skipped.
                for (int i=0; i<jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    if (!obj.isNull(decode(91, encodedStrings[21], encodedStrings[21] | 0x10)))
                        parseObject(obj);
                }
            } else if (!jsonObject.isNull(decode(46, encodedStrings[8], encodedStrings[49]))) {
                // Only AD, TVLIVE and DVR are handled here, and any other type leaves result and
                // lastResultType unchanged. MUSIC, MOVIES and TVSERIES are reached only through
                // parseObject.
                switch (EMatchType.NO_MATCH.parseString(
                        jsonObject.getString(decode(46, encodedStrings[8], encodedStrings[49])))) {
                    case AD:
                        new AdMatchParser();
                        result = AdMatchParser.parseAdMatch(jsonObject);
                        lastResultType = EMatchType.AD;
                        break;
                    case TVLIVE:
                        new TvLiveMatchParser();
                        result = TvLiveMatchParser.parseTvLiveMatch(jsonObject);
                        lastResultType = EMatchType.TVLIVE;
                        break;
                    case DVR:
                        new DvrMatchParser();
                        result = DvrMatchParser.parseDvrMatch(jsonObject);
                        lastResultType = EMatchType.DVR;
                        break;
                }
            } else if (!jsonObject.isNull(decode(91, encodedStrings[21], encodedStrings[21] | 0x10))) {
                parseObject(jsonObject);
            }

            Logger.info(decode(stringKey & 0x3dc, stringKey >>> 2, encodedStrings[21]),
                    decode(-encodedStrings[140], 53, encodedStrings[7]) +
                    (result != null ? result.toString() : decode(88, 8, encodedStrings[49])) +
                    decode(encodedStrings[4], 25, 31));
        } catch (Exception ex) {
            // An exception part-way through an array keeps whatever result an earlier element
            // produced. The stack trace is logged and the constructor still returns normally.
            StringWriter sw = new StringWriter();
            ex.printStackTrace(new PrintWriter(sw));
            Logger.error(decode(stringKey & 0x3dc, stringKey >>> 2, encodedStrings[21]),
                    decode(encodedStrings[6], encodedStrings[4], -encodedStrings[60]) + sw.toString());
        }
    }

    private void parseObject(JSONObject jsonObject) throws JSONException {
        // Only MUSIC, MOVIES and TVSERIES are handled, and any other type leaves result and
        // lastResultType as they were.
        switch (EMatchType.NO_MATCH.parseString(
                jsonObject.getString(decode(91, encodedStrings[21], encodedStrings[21] | 0x10)))) {
            case MUSIC:
                new MusicMatchParser();
                result = MusicMatchParser.parseMusicMatch(jsonObject);
                lastResultType = EMatchType.MUSIC;
                break;
            case MOVIES:
                new MovieMatchParser();
                result = MovieMatchParser.parseMovieMatch(jsonObject);
                lastResultType = EMatchType.MOVIES;
                break;
            case TVSERIES:
                new TvSeriesMatchParser();
                result = TvSeriesMatchParser.parseTvSeriesMatch(jsonObject);
                lastResultType = EMatchType.TVSERIES;
                break;
        }
    }

    private static final byte[] encodedStrings = {
            23, -93, 84, -21, 49, -23, 0, 9, 2, -13, 4, -3, -80, 85, -17, -1, 1, -9, -71, 78,
            -17, 15, -1, -12, 3, -9, -47, -28, 35, 12, -17, 11, -84, 78, -17, 15, -1, -12, 3, -9, -59, -16, 48, 17, 12,
            0, -11, 6, -57, 28, 3, -11, -13, 28, 5, -18, 3, -9, -73, 82, -7, -81, 78, -17, 15, -1, -16, -71, 75, -14,
            17, -19, 3, -74, 80, -15, 12, -5, -3, -3, 3, -16, -45, -28, -14, 80, -15, 12, 0, -11, 6, -57, 5, -11, -2,
            18, 17, -19, 3, -26, 32, -5, 5, -15, -7, -1, 11, -84, 57, 21, -15, 12, 0, -11, 6, -34, 35, -11, -13, -42,
            32, -13, 3, -5, 1, 3, -9, -73, 80, -15, 12, 0, -11, 6, -60, -28, 18, 17, -19, 3, -24, 17, 12, 0, -11, 6,
            -38, 15, 15, -1, -16, 11
    };

    /**
     * Several decode calls pass values derived from this, so changing it changes the decoded
     * labels and log tags.
     */
    private static int stringKey = 167;

    /**
     * Builds an interned string from the encoded table.
     */
    private static String decode(int offset, int seed, int lengthKey) {
        // Output length is 32 - lengthKey, so lengthKey must be at most 31; for example, lengthKey
        // 20 gives 12 chars. The first char is 118 - seed. The table is read before index
        // advances, so the first entry used is offset + 4, and each step adds that entry plus 2.
        int index = offset + 4;
        int key = 118 - seed;

        byte[] bytes = new byte[32 - lengthKey];
        int max = 31 - lengthKey;

        for (int a = 0; ; a++) {
            // The cast keeps the low 8 bits, and new String(bytes, 0) maps each byte to a char
            // from 0 to 255 before interning.
            bytes[a] = (byte) key;
            if (a == max) return new String(bytes, 0).intern();
            key += encodedStrings[index] + 2;
            index++;
        }
    }
}
