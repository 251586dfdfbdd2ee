/*
 * Turns a JSON object into an AdMatch. parseAdMatch logs the input, then reads seven keys, calling
 * each setter only when its key is present and not JSON null, so absent keys leave that field
 * unset. Each key and log text comes from decodeString, which builds a string from fixed
 * arguments, the static lookupBytes table and decodeKey. If any step throws, the stack trace is
 * logged and null is returned instead of a partly filled match.
 */
package com.elrario.sdk.parser;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONObject;

import com.elrario.sdk.diagnostics.Logger;

final class AdMatchParser {

	public static AdMatch parseAdMatch(JSONObject json) {

		Logger.info(decodeString(37,lookupBytes[21],lookupBytes[68]), (new StringBuilder(decodeString(lookupBytes[21],lookupBytes[22],lookupBytes[9]))).append(json).toString());

		AdMatch match = new AdMatch();

		try {
			// isNull is true both for a missing key and for an explicit JSON null, so either case
			// skips the setter. The key is rebuilt for getString, and because the arguments are
			// constant it yields the same interned string.
			if (!json.isNull(decodeString(lookupBytes[39],(lookupBytes[39]+2),lookupBytes[29]))) {
				match.setType(EMatchType.NO_MATCH.parseString(json.getString(decodeString(lookupBytes[39],(lookupBytes[39]+2),lookupBytes[29]))));
			}

			if (!json.isNull(decodeString((decodeKey & 460),33,lookupBytes[19]))) {
				match.setBrand(json.getString(decodeString((decodeKey & 460),33,lookupBytes[19])));
			}

			if (!json.isNull(decodeString(63,52,lookupBytes[21]))) {
				match.setUrl(json.getString(decodeString(63,52,lookupBytes[21])));
			}

			if (!json.isNull(decodeString(lookupBytes[15],(lookupBytes[15] & 238),lookupBytes[19]))) {
				match.setPoster(json.getString(decodeString(lookupBytes[15],(lookupBytes[15] & 238),lookupBytes[19])));
			}

			if (!json.isNull(decodeString(65,(decodeKey & 167),lookupBytes[14]))) {
				match.setCategory(json.getString(decodeString(65,(decodeKey & 167),lookupBytes[14])));
			}

			if (!json.isNull(decodeString(60,40,lookupBytes[29]))) {
				match.setIabc(json.getString(decodeString(60,40,lookupBytes[29])));
			}

			if (!json.isNull(decodeString(52,(decodeKey & 172),lookupBytes[19]))) {
				match.setIabsc(json.getString(decodeString(52,(decodeKey & 172),lookupBytes[19])));
			}

		} catch (Exception e) {
			StringWriter sWriter = new StringWriter();
			e.printStackTrace(new PrintWriter(sWriter));
			Logger.error(decodeString(37,lookupBytes[21],lookupBytes[68]), (new StringBuilder(decodeString(lookupBytes[54],(-lookupBytes[73]),(-lookupBytes[73] | 18)))).append(sWriter.toString()).toString());
			// A null json also ends here: the info log appends "null", then the first isNull call
			// throws inside the try. Callers must treat null as failure.
			return null;
		}

		return match;
	}
	
	/* Decodes an obfuscated string from the lookup table. */
	private static String decodeString(int numberArraysTogether, int numberBytesToRemove, int arraySizeToConvert) {
		// The array must hold at least one byte, because the first byte is written before the end
		// check.
		byte[] mangled = new byte[arraySizeToConvert + 3];
		byte v = (byte)((numberBytesToRemove + 65));
		int pos = -1;
		int tableIndex = (numberArraysTogether + 4);
		final int n = mangled.length - 1;
		do {
			mangled[(++pos)] = v;
			if (pos == n)
				break;
			// Byte arithmetic wraps. For example, a current byte of 100 and a table entry of 110
			// gives 100 - 110 + 4 = -6.
			v = (byte) (v - lookupBytes[tableIndex++] + 4);
		} while (true);
		// The hibyte-0 String constructor maps each byte to one char in 0–255.
		return new String(mangled,0).intern();
	}


	/**
	 * Several key arguments mask this mutable field. With it at 122, decodeKey & 460 evaluates to
	 * 72, so changing it alters every key built that way.
	 */
	private static int decodeKey = 122;
	private final static byte[] lookupBytes = new byte[] {};



}
