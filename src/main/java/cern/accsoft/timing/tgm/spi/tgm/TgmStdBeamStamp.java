/*
 * Holds the values of one beam stamp: id, instance, state, the value kept as hSId, the BCD level
 * and the beam time. They are set once in the constructor and exposed unchanged through getters.
 */
package cern.accsoft.timing.tgm.spi.tgm;

import cern.accsoft.timing.tgm.spi.TgmBeamStampSI;

/**
 * 
 * This class define a default implementation for <code>TgmBeamStamp</code>
 * 
 */
public class TgmStdBeamStamp implements TgmBeamStampSI {
    private int beamId;
    private int beamInstance;
    private long beamTime = 0;
    private byte beamState;
    private int hSId;
    private int bcdlevel;

    /**
     * The constructor takes the time last, after hSId and bcdlevel, which is not the order of the
     * fields.
     */
    public TgmStdBeamStamp(int beamId, int beamInstance, byte beamState,
	    int hSId, int bcdlevel, long beamTime) {
	this.beamState = beamState;
	this.beamId = beamId;
	this.beamInstance = beamInstance;
	this.bcdlevel = bcdlevel;
	this.hSId = hSId;
	this.beamTime = beamTime;
    }

    public int getBeamId() {
	return beamId;
    }

    public int getBeamInstance() {
	return beamInstance;
    }

    public byte getBeamState() {
	return beamState;
    }

    public int getHSId() {
	return hSId;
    }

    public int getBcdlevel() {
	return bcdlevel;
    }

    public long getBeamTime() {
	return beamTime;
    }
}
