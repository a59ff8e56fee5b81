/*
 * Serializable entry tying a bcd set id and a bcd id to int start and end dates.
 */
package cern.accsoft.timing.tgm;

import java.io.Serializable;

public interface TgmBcdHistory extends Serializable{

	public int getStartDate();
	public int getEndDate();
	public int getBcdSetId();
	public int getBcdId();
}
