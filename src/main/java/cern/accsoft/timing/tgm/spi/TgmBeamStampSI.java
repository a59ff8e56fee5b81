package cern.accsoft.timing.tgm.spi;

import cern.accsoft.timing.tgm.TgmBeamStamp;

/**
 * TgmBeamStampSI
 */
public interface TgmBeamStampSI extends TgmBeamStamp {
}
