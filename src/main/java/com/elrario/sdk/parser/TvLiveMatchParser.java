/*
 * Builds a live-TV match object from a JSON object, copying each field that is present and
 * non-null into the match through its setters. When one field holds an array, each of its entries
 * becomes a Topic, and the list is stored on the match. Every JSON key and log text is produced at
 * run time by decode from the class's byte table, and the same decode call is repeated for the
 * isNull check and for the read. The input is logged before parsing. Any exception while copying
 * is logged with its stack trace and turns the result into null.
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

final class TvLiveMatchParser {
	private static final byte[] encodedBytes = {
            94, -107, -32, 6, 6, -5, 0, 17, 3, 9, 3, -13, -13, 3, 14, -1, 11, 75, -70, -5, 8,
            5, 56, 30, -47, 25, 2, -7, 0, 15, -2, 5, 82, -83, 19, 3, 1, 11, 73, -76, 19, -13,
            3, 14, -1, 11, 49, 30, -1, 13, 15, 15, 0, 12, 9, 3, 11, 10, 0, 16, -2, 6, 9, 3,
            11, 10, -12, 3, 23, -13, 2, 2, 7, 12, -7, 21, -8, -30, 46, -25, -9, 21, 25, -13,
            -13, 3, 18, -9, -1, 11, -9, 4, 13, -3
    };
    private static int seed = 208;

	/**
	 * Missing keys and JSON nulls both make isNull true, so those fields keep whatever default the
	 * new match has. A null json is logged as the text "null", and then the first isNull call
	 * throws inside the try, so the method returns null.
	 */
	public static TvLiveMatch parseTvLiveMatch(JSONObject json) {
        {
            byte[] data = encodedBytes;
            Logger.info(decode(data[49], data[16], -data[2]), decode(data[16], 77, 36) + json);
        }
        TvLiveMatch match = new TvLiveMatch();
		try {
            if (!json.isNull(decode(encodedBytes[75], 40, encodedBytes[6]))) {
                match.setType(EMatchType.NO_MATCH.parseString(json.getString(decode(encodedBytes[75], 40, encodedBytes[6]))));
			}			
			
            if (!json.isNull(decode(encodedBytes[86], encodedBytes[6], encodedBytes[7]))) {
                match.setChannel(json.getString(decode(encodedBytes[86], encodedBytes[6], encodedBytes[7])));
			}
			
            if (!json.isNull(decode(encodedBytes[86], encodedBytes[7], encodedBytes[91]))) {
                match.setTitle(json.getString(decode(encodedBytes[86], encodedBytes[7], encodedBytes[91])));
			}
			
            if (!json.isNull(decode(encodedBytes[75] - 1, encodedBytes[75], encodedBytes[36]))) {
                match.setOnAirTimeStart(json.getString(decode(encodedBytes[75] - 1, encodedBytes[75], encodedBytes[36])));
			}
			
            // seed is 208 and is never reassigned in this class, so 380 & 208 passes the constant
            // 80.
            if (!json.isNull(decode(encodedBytes[75], 380 & seed, encodedBytes[36]))) {
                match.setOnAirTimeStop(json.getString(decode(encodedBytes[75], 380 & seed, encodedBytes[36])));
			}
			
            if (!json.isNull(decode(encodedBytes[75] - 1, encodedBytes[23], encodedBytes[16]))) {
                match.setProgramImage(json.getString(decode(encodedBytes[75] - 1, encodedBytes[23], encodedBytes[16])));
			}
			
            if (!json.isNull(decode(encodedBytes[75] - 1, 64 | (encodedBytes[75] - 1), encodedBytes[49]))) {
                match.setGenre(json.getString(decode(encodedBytes[75] - 1, 64 | (encodedBytes[75] - 1), encodedBytes[49])));
			}

            if (!json.isNull(decode(encodedBytes[34], encodedBytes[25] + 1, encodedBytes[6]))) {
                // A non-array value under this key is skipped, and the topics list stays unset
                // rather than failing.
                if (json.get(decode(encodedBytes[34], encodedBytes[25] + 1, encodedBytes[6])) instanceof JSONArray) {
					List<Topic> topics = new ArrayList<Topic>();
                    JSONArray jsonArray = json.getJSONArray(decode(encodedBytes[34], encodedBytes[25] + 1, encodedBytes[6]));
					
					for(int i = 0; i < jsonArray.length(); i++) {
						// getJSONObject throws if an entry is not an object, so one bad entry
						// discards the whole match through the catch below.
						JSONObject topicObject = jsonArray.getJSONObject(i);
						Topic topic = new Topic();
						
						{
							byte data[] = encodedBytes;
                            if (!topicObject.isNull(decode(data[75] - 1, 34, data[6]))) {
                                topic.setName(topicObject.getString(decode(data[75] - 1, 34, data[6])));
                            }
						}
						
						{
							byte data[] = encodedBytes;
                            if (!topicObject.isNull(decode(data[75], 37, data[6]))) {
                                topic.setTime(topicObject.getString(decode(data[75], 37, data[6])));
                            }
						}
						
						topics.add(topic);
					}
					
					match.setTopics(topics);
				}
			}
			
		} catch(Exception e) {
			{
				byte data[] = encodedBytes;
                String tag = decode(data[49], data[16], -data[2]);
                String message = decode(data[6], data[6] | 64, -data[24]);
                StringWriter writer = new StringWriter();
                e.printStackTrace(new PrintWriter(writer));
                Logger.error(tag, message + writer.toString());
			}
			// Callers get either a match built from the whole input or null, never a partly filled
			// object.
			match = null;			
		}
		
		return match;
	}
	
    // Decodes an obfuscated string from the byte table.
    private static String decode(int lengthOffset, int indexOffset, int valueOffset) {
        // Builds the string one byte at a time. The first argument sets the length, the second
        // sets where table reading starts, and the third sets the first byte. Each later byte is
        // the previous value minus the next table byte plus 4, cut to a byte. Because index is
        // bumped before it is read, the first table byte used is at 88 - indexOffset. For example,
        // a lengthOffset of 22 gives 3 bytes and reads 2 table entries. A length of 0 or less
        // throws. The hibyte constructor maps each byte to a char in 0 to 255.
        int length = 25 - lengthOffset;
        int index = 87 - indexOffset;
        int value = 116 - valueOffset;
        byte[] data = encodedBytes;
        byte[] out = new byte[length];
        int pos = 0;
        while (true) {
            int next = pos + 1;
            out[pos] = (byte) value;
            index++;
            if (next == length) {
                return new String(out, 0).intern();
            }
            value = value - data[index] + 4;
            pos = next;
        }
    }
}
