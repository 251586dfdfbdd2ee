/*
 * Builds a TV-series match object from a JSON object in the same way: every non-null field is
 * copied through a setter, and the keys and log texts come from decode over this class's byte
 * table. The type is parsed through EMatchType, and the elapsed time, episode, season and segment
 * are read as strings and converted with CryptoUtils. A null input is logged and then returns null
 * before any parsing. An exception during the copy is logged with its stack trace and yields null.
 */
package com.elrario.sdk.parser;

import com.elrario.sdk.diagnostics.Logger;
import com.elrario.sdk.discovery.CryptoUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONObject;

final class TvSeriesMatchParser {
    private static final byte[] encodedBytes = {
            57, 100, -33, -75, 7, -11, 6, -8, -15, -3, 13, 13, -3, -14, 1, -11, -75, 70, 5, -8,
            -5, -56, -30, 47, -25, -2, 7, 0, -15, 2, -5, -82, 83, -19, -3, -1, -11, -73, 76, -19,
            13, -3, -14, 1, -11, -49, -30, -15, 7, -12, -11, 7, -11, 6, -8, -15, -3, -10, 17,
            -15, 7, -12, -11, 30, -39, 14, 9, -13, -8, 10, -42, 16, 15, -21, 1, -28, 13, 13, -3,
            -18, 9, -18, -8, 14, -8, -5, -18, 8, -5, 0, -3, -19, 9
    };
    private static int seed = 222;

	public static TvSeriesMatch parseTvSeriesMatch(JSONObject json) {
        {
            byte[] data = encodedBytes;
            Logger.info(decode(32, 58, -data[79]), decode(36, data[18], data[10]) + json);
        }
        // The log call runs before this check, and a null json concatenates as "null", so logging
        // never fails on a null input.
        if (json == null) {
			return null;
		}
		
		TvSeriesMatch match = new TvSeriesMatch();
		
		try {
            if (!json.isNull(decode(encodedBytes[10], encodedBytes[23] - 1, encodedBytes[27]))) {
                match.setType(EMatchType.NO_MATCH.parseString(json.getString(decode(encodedBytes[10], encodedBytes[23] - 1, encodedBytes[27]))));
			}			
			
            // seed is 222 here and is not reassigned in this class, so 5 & 222 passes 4 as the
            // last index, which gives a 5-byte key.
            if (!json.isNull(decode(encodedBytes[27], -encodedBytes[70], 5 & seed))) {
                match.setSerieTitle(json.getString(decode(encodedBytes[27], -encodedBytes[70], 5 & seed)));
			}
			
            if (!json.isNull(decode(encodedBytes[71], encodedBytes[23] - 1, encodedBytes[27]))) {
                // Numeric fields are stored as strings in the JSON and converted by CryptoUtils
                // helpers, so the getString call still throws if the value is not a string.
                match.setElapstedTimeFromStart(CryptoUtils.parseLongOrDefault(json.getString(decode(encodedBytes[71], encodedBytes[23] - 1, encodedBytes[27]))));
			}
			
            if (!json.isNull(decode(encodedBytes[72], encodedBytes[35], encodedBytes[6]))) {
                match.setEpisode(CryptoUtils.parseIntOrDefault(json.getString(decode(encodedBytes[72], encodedBytes[35], encodedBytes[6]))));
			}

            if (!json.isNull(decode(encodedBytes[14], encodedBytes[38], encodedBytes[18]))) {
                match.setSeason(CryptoUtils.parseIntOrDefault(json.getString(decode(encodedBytes[14], encodedBytes[38], encodedBytes[18]))));
			}
			
            if (!json.isNull(decode(encodedBytes[72], encodedBytes[23] - 1, -encodedBytes[49]))) {
                match.setEpisodeTitle(json.getString(decode(encodedBytes[72], encodedBytes[23] - 1, -encodedBytes[49])));
			}
			
            if (!json.isNull(decode(5 & seed, encodedBytes[32], encodedBytes[18]))) {
                match.setPoster(json.getString(decode(5 & seed, encodedBytes[32], encodedBytes[18])));
			}
			
            if (!json.isNull(decode(encodedBytes[14], 80 | encodedBytes[14], encodedBytes[29]))) {
                match.setSegment(CryptoUtils.parseIntOrDefault(json.getString(decode(encodedBytes[14], 80 | encodedBytes[14], encodedBytes[29]))));
			}
		} catch(Exception e) {
			{
				byte data[] = encodedBytes;
                String tag = decode(32, 58, -data[79]);
                // seed & 56 is 222 & 56 = 24, so the message is 25 bytes long.
                String message = decode(data[23], -data[79], seed & 56);
                StringWriter writer = new StringWriter();
                e.printStackTrace(new PrintWriter(writer));
                Logger.error(tag, message + writer.toString());
			}
			match = null;			
		}
		
		return match;
	}
	
    // Decodes an obfuscated string from the byte table.
    private static String decode(int valueOffset, int indexOffset, int lastIndex) {
        int length = lastIndex + 1;
        int index = indexOffset + 4;
        byte[] data = encodedBytes;
        int value = 116 - valueOffset;
        byte[] out = new byte[length];
        int pos = -1;
        int end = length - 1;
        while (true) {
            index++;
            pos++;
            out[pos] = (byte) value;
            if (pos == end) {
                return new String(out, 0).intern();
            }
            value = value + data[index] + 4;
        }
    }
}
