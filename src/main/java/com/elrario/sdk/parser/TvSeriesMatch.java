package com.elrario.sdk.parser;

import java.io.Serializable;

public class TvSeriesMatch implements SegmentMatch, Serializable {

	private static final long serialVersionUID = -4447333370256506363L;

	private String serieTitle;

	private String episodeTitle;

	private String poster;

	private EMatchType type;

	private int episode;

	private int season;

	private int segment;
	
	private long elapsedTime;

	/***
	 * Get the serie title
	 * @return the serie title
	 */
	public String getSerieTitle() {
		return this.serieTitle;
	}

	/***
	 * Get the episode title
	 * @return the episode title
	 */
	public String getEpisodeTitle() {
		return this.episodeTitle;
	}
	
	/***
	 * Get the poster
	 * @return the poster
	 */
	public String getPoster() {
		return this.poster;
	}

	@Override
	public EMatchType getType() {
		return this.type;
	}
	
	@Override
	public long getElapstedTimeFromStart() {
		return this.elapsedTime;
	}

	/***
	 * Get the episode number
	 * @return the episode number
	 */
	public int getEpisode() {
		return this.episode;
	}
	
	/***
	 * Get the season number
	 * @return the season number
	 */
	public int getSeason() {
		return this.season;
	}

	@Override
	public int getSegment() {
		return this.segment;
	}
	
	@Override
	public void setElapstedTimeFromStart(long elapstedTimeFromStart) {
		this.elapsedTime = elapstedTimeFromStart;		
	}

	@Override
	public String toString() {
		
		return (new StringBuilder(decodeString(60, 40, -lookupBytes[60]))).append(this.serieTitle).append(decodeString(-lookupBytes[35], (lookupBytes[43] - 1), lookupBytes[72]))
				.append(this.episodeTitle).append(decodeString(85, (lookupBytes[43] - 1), lookupBytes[70])).append(this.poster).append(decodeString(lookupBytes[43] - 1, lookupBytes[43] - 1, ((lookupBytes[43] - 1) | 6)))
				.append(this.type).append(decodeString(-lookupBytes[54], (lookupBytes[43] - 1), -lookupBytes[35])).append(this.elapsedTime).append(decodeString(lookupBytes[67] - 1, lookupBytes[43] - 1, lookupBytes[45]))
				.append(this.episode).append(decodeString(lookupBytes[36], lookupBytes[43] - 1, lookupBytes[70])).append(this.season).append(decodeString(lookupBytes[36], 49, (lookupBytes[43] - 1)))
				.toString();
	}
	
	/***
	 * Set the serie title
	 * @param serieTitle the serie title
	 */
	protected void setSerieTitle(String serieTitle) {
		this.serieTitle = serieTitle;
	}

	/***
	 * Set the episode title
	 * @param episodeTitle the episode title
	 */	
	protected void setEpisodeTitle(String episodeTitle) {
		this.episodeTitle = episodeTitle;
	}
	
	/***
	 * Set the poster
	 * @param poster the poster
	 */
	protected void setPoster(String poster) {
		this.poster = poster;
	}

	/***
	 * Set the match type
	 * @param type the match type
	 */	
	protected void setType(EMatchType type) {
		this.type = type;
	}

	/***
	 * Set the episode number
	 * @param episode the episode number
	 */
	protected void setEpisode(int episode) {
		this.episode = episode;
	}
	
	/***
	 * Set the season number
	 * @param season the season number
	 */	
	protected void setSeason(int season) {
		this.season = season;
	}

	/***
	 * Set the segment number
	 * @param segment the segment number
	 */
	protected void setSegment(int segment) {
		this.segment = segment;
	}
	
	/* Decodes an obfuscated string from the lookup table. */
	private static String decodeString(int byteToRemove1, int numberArraysTogether, int arraySizeToConvert) {
		byte[] mangled = new byte[arraySizeToConvert + 1];
		byte v = (byte)((numberArraysTogether + 44));
		int pos = 0;
		int tableIndex = (byteToRemove1  + 4);
				do {
			mangled[pos] = v;
					if (pos == (arraySizeToConvert))
						break;
			v = (byte) (v + lookupBytes[tableIndex++] + 6);
			++pos;
		} while (true);
		return new String(mangled,0).intern();
	}
	
private final static byte[] lookupBytes = new byte[] {};
	
}
