/*
 * Turns a JSON object into a MusicMatch, reading eleven keys that cover type, artist, title, year,
 * version, album tags, album, music type, elapsed time, poster and segment. parseMusicMatch
 * returns null for a null argument. Otherwise it calls each setter only when its key is present
 * and not JSON null, leaving other fields unset. The elapsed time and segment are read as strings
 * and converted by CryptoUtils helpers. Any exception logs its stack trace and yields null. Keys
 * and log texts come from decodeString over lookupBytes and decodeKey.
 */
package com.elrario.sdk.parser;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONObject;

import com.elrario.sdk.diagnostics.Logger;
import com.elrario.sdk.discovery.CryptoUtils;

final class MusicMatchParser {

	public static MusicMatch parseMusicMatch(JSONObject json) {

		Logger.info(decodeString(37,MusicMatchParser.lookupBytes[22],44), (new StringBuilder(decodeString((MusicMatchParser.lookupBytes[21]),(-MusicMatchParser.lookupBytes[4]),41))).append(json).toString());

		// The info log above has already recorded "null". This return logs no error.
		if (json == null)
			return null;

		MusicMatch match = new MusicMatch();

		try {

			// Most keys share lookupBytes[21] as the second argument, which sets their length.
			// Those that also share the first argument 37 read the same table entries and differ
			// only in their starting byte.
			if (!json.isNull(decodeString(37,MusicMatchParser.lookupBytes[21],MusicMatchParser.lookupBytes[54])))
				match.setType(EMatchType.NO_MATCH.parseString(json.getString(decodeString(37,MusicMatchParser.lookupBytes[21],MusicMatchParser.lookupBytes[54]))));

			if (!json.isNull(decodeString(37,MusicMatchParser.lookupBytes[21],MusicMatchParser.lookupBytes[21] | 24)))
				match.setArtist(json.getString(decodeString(37,MusicMatchParser.lookupBytes[21],MusicMatchParser.lookupBytes[21] | 24)));

			if (!json.isNull(decodeString(52,MusicMatchParser.lookupBytes[21],MusicMatchParser.lookupBytes[42])))
				match.setTitle(json.getString(decodeString(52,MusicMatchParser.lookupBytes[21],MusicMatchParser.lookupBytes[42])));

			// The year is kept as a string with no numeric parsing.
			if (!json.isNull(decodeString(54,MusicMatchParser.lookupBytes[21],MusicMatchParser.lookupBytes[21])))
				match.setYear(json.getString(decodeString(54,MusicMatchParser.lookupBytes[21],MusicMatchParser.lookupBytes[21])));

			if (!json.isNull(decodeString(52,MusicMatchParser.lookupBytes[21],MusicMatchParser.lookupBytes[6])))
				match.setVersion(json.getString(decodeString(52,MusicMatchParser.lookupBytes[21],MusicMatchParser.lookupBytes[6])));

			if (!json.isNull(decodeString(37,MusicMatchParser.lookupBytes[21],-MusicMatchParser.lookupBytes[4])))
				match.setAlbumTags(json.getString(decodeString(37,MusicMatchParser.lookupBytes[21],-MusicMatchParser.lookupBytes[4])));

			if (!json.isNull(decodeString(37,MusicMatchParser.lookupBytes[21],MusicMatchParser.lookupBytes[9])))
				match.setAlbum(json.getString(decodeString(37,MusicMatchParser.lookupBytes[21],MusicMatchParser.lookupBytes[9])));

			if (!json.isNull(decodeString(37,MusicMatchParser.lookupBytes[21],MusicMatchParser.lookupBytes[27])))
				match.setMusicType(json.getString(decodeString(37,MusicMatchParser.lookupBytes[21],MusicMatchParser.lookupBytes[27])));

			// Conversion of the string is left to parseLongOrDefault. A non-string value may still
			// make getString throw, which sends the whole parse to the catch branch.
			if (!json.isNull(decodeString(37,MusicMatchParser.lookupBytes[21],MusicMatchParser.lookupBytes[48])))
				match.setElapstedTimeFromStart(CryptoUtils.parseLongOrDefault(json.getString(decodeString(37,MusicMatchParser.lookupBytes[21],MusicMatchParser.lookupBytes[48]))));

			if (!json.isNull(decodeString(37,MusicMatchParser.lookupBytes[21],MusicMatchParser.lookupBytes[21] | 22)))
				match.setPoster(json.getString(decodeString(37,MusicMatchParser.lookupBytes[21],MusicMatchParser.lookupBytes[21] | 22)));

			// The segment uses parseIntOrDefault to fit the int setter.
			if (!json.isNull(decodeString(52,MusicMatchParser.lookupBytes[19],MusicMatchParser.lookupBytes[42])))
				match.setSegment(CryptoUtils.parseIntOrDefault(json.getString(decodeString(52,MusicMatchParser.lookupBytes[19],MusicMatchParser.lookupBytes[42]))));

		} catch (Exception e) {
			StringWriter sWriter = new StringWriter();
			e.printStackTrace(new PrintWriter(sWriter));
			Logger.error(decodeString(37,MusicMatchParser.lookupBytes[22],44), (new StringBuilder(decodeString(-MusicMatchParser.lookupBytes[4],(decodeKey & 126),52)).append(sWriter.toString()).toString()));
			// Any failure discards every field read so far.
			return null;
		}

		return match;
	}

	/* Decodes an obfuscated string from the lookup table. */
	private static String decodeString(int byteToRemove1, int numberArraysTogether, int arraySizeToConvert) {
		// The length is the second argument plus 1, so that argument must be at least 0.
		byte[] mangled = new byte[numberArraysTogether + 1];
		// The start byte is 121 minus the third argument, wrapped to a byte. For example, an
		// argument of -10 gives 131, stored as -125.
		byte v = (byte)((121 - arraySizeToConvert));
		int pos = 0;
		int tableIndex = (byteToRemove1 + 4);
		final int n = mangled.length - 1;
		do {
			mangled[pos] = v;
			if (pos == n)
				break;
			// Each later byte subtracts the next table entry and adds 4, reading from the first
			// argument plus 4 onward.
			v = (byte) (v - lookupBytes[tableIndex++] + 4);
			++pos;
		} while (true);
		return new String(mangled,0).intern();
	}

	/**
	 * The mask 126 used in the error message key gives 24 while this stays at 152.
	 */
	private static int decodeKey = 152;
	private final static byte[] lookupBytes = new byte[] {};

}
