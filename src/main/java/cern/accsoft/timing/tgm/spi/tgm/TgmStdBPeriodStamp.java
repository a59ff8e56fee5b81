/*
 * Holds one B-period's instance number and time together with the cycle stamp it belongs to. All
 * three values are fixed by the constructor and are only read back through getters, with no
 * setters.
 */
package cern.accsoft.timing.tgm.spi.tgm;

import cern.accsoft.timing.tgm.TgmBPeriodStamp;
import cern.accsoft.timing.tgm.TgmCycleStamp;

/**
 * 
 * This class is an <CODE>TgmBPeriodStamp</CODE> object.
 */
public class TgmStdBPeriodStamp implements TgmBPeriodStamp {
    private int bPeriodInstance;
    private long bPeriodTime = 0;
    private TgmCycleStamp cycleStamp = null;

    public TgmStdBPeriodStamp(int bPeriodInstance, long bPeriodTime,
    TgmCycleStamp cycleStamp) {
	this.bPeriodInstance = bPeriodInstance;
	this.bPeriodTime = bPeriodTime;
	this.cycleStamp = cycleStamp;
    }

    public TgmCycleStamp getCycleStamp() {
	return cycleStamp;
    }

    public int getInstance() {
	return bPeriodInstance;
    }

    public long getTime() {
	return bPeriodTime;
    }
}
