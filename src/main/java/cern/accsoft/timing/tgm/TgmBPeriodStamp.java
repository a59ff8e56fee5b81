/*
 * Pairs a cycle stamp with an instance number and a time, through getters only.
 */
package cern.accsoft.timing.tgm;

public interface TgmBPeriodStamp {

	public TgmCycleStamp getCycleStamp();
	
	public int getInstance();
	
	public long getTime();

}
