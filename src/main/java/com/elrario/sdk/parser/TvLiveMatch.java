package com.elrario.sdk.parser;

import com.elrario.sdk.parser.model.Topic;

import java.io.Serializable;
import java.util.List;

public class TvLiveMatch implements IMatchResult, Serializable {

	private static final long serialVersionUID = 465403711389369301L;

	private String channel;

	private String title;

	private String onAirTimeStart;

	private String onAirTimeStop;

	private String programImage;

	private String genre;

	private EMatchType type;

	private List<Topic> topics = null;

	/***
	 * @return the channel
	 */
	public String getChannel() {
		return this.channel;
	}

	/***
	 * @return the title
	 */
	public String getTitle() {
		return this.title;
	}

	/***
	 * @return the onAirTimeStart
	 */
	public String getOnAirTimeStart() {
		return this.onAirTimeStart;
	}

	/***
	 * @return the onAirTimeStop
	 */
	public String getOnAirTimeStop() {
		return this.onAirTimeStop;
	}

	/***
	 * @return the programImage
	 */
	public String getProgramImage() {
		return this.programImage;
	}

	/***
	 * @return the genre
	 */
	public String getGenre() {
		return this.genre;
	}

	@Override
	public EMatchType getType() {
		return this.type;
	}

	/***
	 * @return the topics
	 */
	public List<Topic> getTopics() {
		return this.topics;
	}

	@Override
	public String toString() {
		return (new StringBuilder(decodeString(lookupBytes[3],lookupBytes[94],lookupBytes[94] | 20))).append(this.channel).append(decodeString(lookupBytes[94], lookupBytes[70], lookupBytes[15])).append(this.title)
				.append(decodeString(lookupBytes[94], -lookupBytes[39], (decodeKey | 40))).append(this.onAirTimeStart).append(decodeString(lookupBytes[94], lookupBytes[0], lookupBytes[0] | 74)).append(this.onAirTimeStop).append(decodeString(lookupBytes[94], lookupBytes[90], lookupBytes[94]))
				.append(this.programImage).append(decodeString(lookupBytes[94], lookupBytes[70], -lookupBytes[91])).append(this.genre).append(decodeString(lookupBytes[94], lookupBytes[69], (lookupBytes[42] - 1))).append(this.type)
				.append(decodeString(lookupBytes[94], -lookupBytes[53], (lookupBytes[8] + 1))).append(this.topics).append(decodeString(49, decodeKey + 2, lookupBytes[15])).toString();
	}
	
	/***
	 * Set the channel name
	 * @param channel the channel name
	 */
	protected void setChannel(String channel) {
		this.channel = channel;
	}

	/***
	 * Set the title
	 * @param title the title
	 */
	protected void setTitle(String title) {
		this.title = title;
	}

	/***
	 * Set on air time start
	 * @param onAirTimeStart the on air time start
	 */
	protected void setOnAirTimeStart(String onAirTimeStart) {
		this.onAirTimeStart = onAirTimeStart;
	}

	/***
	 * Set on air time stop
	 * @param onAirTimeStop the on air time stop
	 */
	protected void setOnAirTimeStop(String onAirTimeStop) {
		this.onAirTimeStop = onAirTimeStop;
	}

	/***
	 * Set the program image
	 * @param programImage the program image
	 */
	protected void setProgramImage(String programImage) {
		this.programImage = programImage;
	}

	/***
	 * Set the genre
	 * @param genre the genre
	 */
	protected void setGenre(String genre) {
		this.genre = genre;
	}

	/***
	 * Set the type
	 * @param type the type
	 */
	protected void setType(EMatchType type) {
		this.type = type;
	}

	/***
	 * Set the list of topics
	 * @param topics the list of topics
	 */
	protected void setTopics(List<Topic> topics) {
		this.topics = topics;
	}
	
	/* Decodes an obfuscated string from the lookup table. */
	private static String decodeString(int byteToRemove1, int byteToRemove2, int numberArraysTogether) {
		byte[] mangled = new byte[21 - byteToRemove2];
		byte v = (byte)((byteToRemove1 + 44));
		int pos = 0;
		int tableIndex = (82 - numberArraysTogether);
			do {
				int offset = pos + 1;
				tableIndex++;
				mangled[pos] = v;
				if (offset == mangled.length) {
					break;
				}
				v = (byte) (v + lookupBytes[tableIndex] + 6);
				
				pos = offset;
			} while (true);

		return new String(mangled,0).intern();
	}
	
	private static int decodeKey = 18;
	
	private final static byte[] lookupBytes = new byte[] {};
	

}
