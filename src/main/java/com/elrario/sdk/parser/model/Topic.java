/*
 * Serializable holder for one topic's name and time, filled by the live-match parser from each
 * entry of a JSON array. toString joins the two values with three pieces that decode builds from
 * the class's own byte table.
 */
package com.elrario.sdk.parser.model;

import java.io.Serializable;

public class Topic implements Serializable {
	private static final long serialVersionUID = 7565687502068302054L;
	
	private String name;
	private String time;
	
    private static final byte[] encodedBytes = {
            32, 31, -56, 62, 19, -7, -15, -14, -75, 51, 11, -21, 4, -16, -48, -20, 76, -19, -4, -16, -48
    };
    private static int seed = 209;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
	
	@Override
	public String toString() {
        // A null name or time prints as "null", because string concatenation converts it.
        String prefix = decode(0, 40, encodedBytes[10]).intern();
        String currentName = this.name;
        // seed is 209, so 209 & 7 = 1. That gives block 1, start 0 and last index 0 | 6 = 6, which
        // makes a 7-byte piece read from table index 15.
        int block = seed & 7;
        int start = block - 1;
        return prefix + currentName + decode(block, start, start | 6).intern() + time + decode(0, 49, 0).intern();
	}

    // Decodes an obfuscated string from the byte table.
    private static String decode(int block, int start, int lastIndex) {
        byte[] data = encodedBytes;
        int length = lastIndex + 1;
        int value = start + 44;
        int index = block * 11 + 4;
        byte[] out = new byte[length];
        int end = length - 1;
        int pos = 0;
        while (true) {
            out[pos] = (byte) value;
            if (pos == end) {
                return new String(out, 0);
            }
            pos++;
            byte delta = data[index];
            index++;
            value = value + delta + 8;
        }
    }
}
