/*
 * Turns a JSON object into a MovieMatch, reading type, title, elapsed time, poster and segment.
 * parseMovieMatch returns null right away for a null argument. Otherwise it fills each field whose
 * key is present and not JSON null. Numeric fields arrive as strings and pass through CryptoUtils
 * helpers. Any exception is logged with its stack trace and turns the result into null. Keys and
 * log texts come from decodeString over lookupBytes and decodeKey.
 */
package com.elrario.sdk.parser;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONObject;

import com.elrario.sdk.diagnostics.Logger;
import com.elrario.sdk.discovery.CryptoUtils;

final class MovieMatchParser {

	public static MovieMatch parseMovieMatch(JSONObject json) {

		Logger.info(decodeString((MovieMatchParser.lookupBytes[47]),MovieMatchParser.lookupBytes[13],-MovieMatchParser.lookupBytes[59]), (new StringBuilder(decodeString(58,MovieMatchParser.lookupBytes[9],MovieMatchParser.lookupBytes[9])).append(json).toString()));

		// The info log runs before this check and records "null". This early return writes no
		// error log, unlike the catch branch.
		if (json == null)
			return null;

		MovieMatch match = new MovieMatch();

		try {

			if (!json.isNull(decodeString((MovieMatchParser.lookupBytes[47]),MovieMatchParser.lookupBytes[47] << 1,MovieMatchParser.lookupBytes[18] - 1))) {
				match.setType(EMatchType.NO_MATCH.parseString(json.getString(decodeString((MovieMatchParser.lookupBytes[47]),MovieMatchParser.lookupBytes[47] << 1,MovieMatchParser.lookupBytes[18] - 1))));
			}

			if (!json.isNull(decodeString(MovieMatchParser.lookupBytes[52],-MovieMatchParser.lookupBytes[17],decodeKey & 124))) {
				match.setTitle(json.getString(decodeString(MovieMatchParser.lookupBytes[52],-MovieMatchParser.lookupBytes[17],decodeKey & 124)));
			}

			if (!json.isNull(decodeString((MovieMatchParser.lookupBytes[47]),MovieMatchParser.lookupBytes[47] | 14,(MovieMatchParser.lookupBytes[47] | 14) & 120))) {
				// The value is read with getString and then handed to parseLongOrDefault, so
				// conversion is left to that helper rather than to JSONObject.
				match.setElapstedTimeFromStart(CryptoUtils.parseLongOrDefault(json.getString(decodeString((MovieMatchParser.lookupBytes[47]),MovieMatchParser.lookupBytes[47] | 14,(MovieMatchParser.lookupBytes[47] | 14) & 120))));
			}

			if (!json.isNull(decodeString((MovieMatchParser.lookupBytes[21]),(MovieMatchParser.lookupBytes[21] | 43),MovieMatchParser.lookupBytes[27]))) {
				match.setPoster(json.getString(decodeString((MovieMatchParser.lookupBytes[21]),(MovieMatchParser.lookupBytes[21] | 43),MovieMatchParser.lookupBytes[27])));
			}

			if (!json.isNull(decodeString((MovieMatchParser.lookupBytes[19]),(MovieMatchParser.lookupBytes[19] | 44),decodeKey & 126))) {
				// The segment takes the same path as the elapsed time but goes through
				// parseIntOrDefault, matching the int setter.
				match.setSegment(CryptoUtils.parseIntOrDefault(json.getString(decodeString((MovieMatchParser.lookupBytes[19]),(MovieMatchParser.lookupBytes[19] | 44),decodeKey & 126))));
			}

		} catch (Exception e) {
			StringWriter sWriter = new StringWriter();
			e.printStackTrace(new PrintWriter(sWriter));
			Logger.error(decodeString((MovieMatchParser.lookupBytes[47]),MovieMatchParser.lookupBytes[13],-MovieMatchParser.lookupBytes[59]), (new StringBuilder(decodeString(45,MovieMatchParser.lookupBytes[21],MovieMatchParser.lookupBytes[21])).append(sWriter.toString()).toString()));
			// Any setter or parse failure discards the whole match.
			return null;
		}

		return match;
	}

	/* Decodes an obfuscated string from the lookup table. */
	private static String decodeString(int byteToRemove1, int numberArraysTogether, int arraySizeToConvert) {
		// The length is 25 minus the third argument. That argument must stay at 24 or below, since
		// a zero-length array fails on the first write and a negative length throws.
		byte[] mangled = new byte[25 - arraySizeToConvert];
		byte v = (byte)((numberArraysTogether + 69));
		int pos = -1;
		int tableIndex = (61 - byteToRemove1);
		final int n = mangled.length - 1;
		do {
			mangled[(++pos)] = v;
			if (pos == n)
				break;
			// The index is pre-incremented, so the first entry read is at 62 minus the first
			// argument, one past the start set above.
			v = (byte) (v - lookupBytes[++tableIndex] + 4);
		} while (true);
		return new String(mangled,0).intern();
	}

	/**
	 * The masks 124 and 126 used in key arguments give 20 and 22 while this stays at 151.
	 */
	private static int decodeKey = 151;
	private final static byte[] lookupBytes = new byte[] {};

}
