/*
 * Turns a JSON object into a DVRMatch, including an optional list of Topic entries. parseDvrMatch
 * logs the input and sets the type, channel, title, on-air start and stop, program image and
 * genre. Each field is set only when its key is present and not JSON null. A topics array, when
 * present, is read element by element into Topic objects. Any exception anywhere logs the stack
 * trace and returns null, so no partly read match escapes. Keys and log texts come from
 * decodeString using lookupBytes and decodeKey.
 */
package com.elrario.sdk.parser;

import com.elrario.sdk.diagnostics.Logger;
import com.elrario.sdk.parser.model.Topic;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DvrMatchParser {

	public static DVRMatch parseDvrMatch(JSONObject json) {

		Logger.info(decodeString(DvrMatchParser.lookupBytes[70],39,lookupBytes[6]), (new StringBuilder(decodeString(DvrMatchParser.lookupBytes[70],(lookupBytes[70] | 69),DvrMatchParser.lookupBytes[66]))).append(json).toString());

		DVRMatch match = new DVRMatch();

		try {

			// A missing or JSON-null key skips the setter. The same decodeString call is repeated
			// for getString and yields the same interned string.
			if (!json.isNull(decodeString((DvrMatchParser.lookupBytes[6]),(DvrMatchParser.lookupBytes[6] | 42),(decodeKey & 180))))
				match.setType(EMatchType.NO_MATCH.parseString(json.getString(decodeString((DvrMatchParser.lookupBytes[6]),(DvrMatchParser.lookupBytes[6] | 42),(decodeKey & 180)))));

			if (!json.isNull(decodeString((DvrMatchParser.lookupBytes[8]),(DvrMatchParser.lookupBytes[6]),(DvrMatchParser.lookupBytes[6] | 31))))
				match.setChannel(json.getString(decodeString((DvrMatchParser.lookupBytes[8]),(DvrMatchParser.lookupBytes[6]),(DvrMatchParser.lookupBytes[6] | 31))));

			if (!json.isNull(decodeString((DvrMatchParser.lookupBytes[8]),(DvrMatchParser.lookupBytes[4]),44)))
				match.setTitle(json.getString(decodeString((DvrMatchParser.lookupBytes[8]),(DvrMatchParser.lookupBytes[4]),44)));

			if (!json.isNull(decodeString((DvrMatchParser.lookupBytes[36]),DvrMatchParser.lookupBytes[70],-DvrMatchParser.lookupBytes[24])))
				match.setOnAirTimeStart(json.getString(decodeString((DvrMatchParser.lookupBytes[36]),DvrMatchParser.lookupBytes[70],-DvrMatchParser.lookupBytes[24])));

			if (!json.isNull(decodeString((DvrMatchParser.lookupBytes[6]),DvrMatchParser.lookupBytes[32],-DvrMatchParser.lookupBytes[24])))
				match.setOnAirTimeStop(json.getString(decodeString((DvrMatchParser.lookupBytes[6]),DvrMatchParser.lookupBytes[32],-DvrMatchParser.lookupBytes[24])));

			if (!json.isNull(decodeString((DvrMatchParser.lookupBytes[36]),DvrMatchParser.lookupBytes[34],-DvrMatchParser.lookupBytes[2])))
				match.setProgramImage(json.getString(decodeString((DvrMatchParser.lookupBytes[36]),DvrMatchParser.lookupBytes[34],-DvrMatchParser.lookupBytes[2])));

			if (!json.isNull(decodeString((DvrMatchParser.lookupBytes[36]),86,(DvrMatchParser.lookupBytes[1] + 1))))
				match.setGenre(json.getString(decodeString((DvrMatchParser.lookupBytes[36]),86,(DvrMatchParser.lookupBytes[1] + 1))));

			// Topics are read only when the value is a JSONArray. Any other non-null value leaves
			// topics unset without an error.
			if (!json.isNull(decodeString((DvrMatchParser.lookupBytes[26]),(DvrMatchParser.lookupBytes[29]),(decodeKey & 180)))) {

				if (json.get(decodeString((DvrMatchParser.lookupBytes[26]),(DvrMatchParser.lookupBytes[29]),(decodeKey & 180))) instanceof JSONArray) {

					List<Topic> topics = new ArrayList<Topic>();

					JSONArray topicsArray = json.getJSONArray(decodeString((DvrMatchParser.lookupBytes[26]),(DvrMatchParser.lookupBytes[29]),(decodeKey & 180)));
					// An empty array produces an empty list. Every element must be an object,
					// because getJSONObject throws otherwise and the whole result becomes null.
					for (int i = 0; i < topicsArray.length(); i++) {
						JSONObject topicObject = topicsArray.getJSONObject(i);
						Topic topic = new Topic();

						// Name and time follow the same present-and-not-null rule, so a Topic can
						// be added with either field unset.
						if (!topicObject.isNull(decodeString((DvrMatchParser.lookupBytes[36]),(DvrMatchParser.lookupBytes[81]),(decodeKey & 180))))
							topic.setName(topicObject.getString(decodeString((DvrMatchParser.lookupBytes[36]),(DvrMatchParser.lookupBytes[81]),(decodeKey & 180))));

						if (!topicObject.isNull(decodeString((DvrMatchParser.lookupBytes[6]),(DvrMatchParser.lookupBytes[6] | 26),(decodeKey & 180))))
							topic.setTime(topicObject.getString(decodeString((DvrMatchParser.lookupBytes[6]),(DvrMatchParser.lookupBytes[6] | 26),(decodeKey & 180))));

						topics.add(topic);
					}
					// The list is attached only after every element has been read, so a failure
					// partway through never leaves a partial list on the match.
					match.setTopics(topics);
				}
			}

		} catch (Exception e) {
			StringWriter sWriter = new StringWriter();
			e.printStackTrace(new PrintWriter(sWriter));
			Logger.error(decodeString(DvrMatchParser.lookupBytes[70],39,DvrMatchParser.lookupBytes[6]), (new StringBuilder(decodeString(DvrMatchParser.lookupBytes[56],66,DvrMatchParser.lookupBytes[36]))).append(sWriter.toString()).toString());
			// A null json also ends here, since json.isNull throws once the info log has appended
			// "null".
			return null;
		}

		return match;
	}

	/* Decodes an obfuscated string from the lookup table. */
	private static String decodeString(int byteToRemove1, int numberArraysTogether, int arraySizeToConvert) {
		// The length comes from the first argument plus 4 and must be at least 1, because one byte
		// is written before the end check.
		byte[] mangled = new byte[byteToRemove1 + 4];
		byte v = (byte)((arraySizeToConvert + 68));
		int pos = 0;
		// Table reads start at 90 minus the second argument and advance one entry per later byte,
		// so a string of length L reads L - 1 entries.
		int tableIndex = (90 - numberArraysTogether);
		final int n = mangled.length - 1;
		do {
			mangled[pos] = v;
			if (pos == n)
				break;
			// The break comes before this update, so the last byte never triggers a table read.
			v = (byte) (v - lookupBytes[tableIndex++] + 4);
			++pos;
		} while (true);
		return new String(mangled,0).intern();
	}

	/**
	 * Many calls mask this mutable field with 180. With it at 121, that mask gives 48, and any
	 * change shifts every such key.
	 */
	private static int decodeKey = 121;
	private final static byte[] lookupBytes = new byte[] {};

}
