package cern.japc.ext.ctim;

/**
 * contains some MTGTimingInfo, such as cycleStamp, mtgGroup and user
 * 
 */
public interface TgmInfo {

	/**
	 * Filled from the USER group value; -1 if the telegram could not be read.
	 */
	long getBeamId();
	long getCycleStamp();
	String getUser();
}
