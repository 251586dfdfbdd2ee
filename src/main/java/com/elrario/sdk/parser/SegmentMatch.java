package com.elrario.sdk.parser;

/***
 * A match that carries a segment and the elapsed time from start
 *
 */
public interface SegmentMatch extends IMatchResult 
{
	
	/**
	 * Returns the elapsed time from start
	 * @return the elapsed time from start
	 */
	public long getElapstedTimeFromStart();
	/**
	 * 
	 * @return the segment
	 */
	public int getSegment();
	
	/**
	 * 
	 * @param elapstedTimeFromStart the elapsed time from start
	 */
	public void setElapstedTimeFromStart(long elapstedTimeFromStart);

}
