package cern.accsoft.timing.tgm.spi;

import cern.accsoft.timing.tgm.TgmCycleStamp;

/**
 * TgmCycleStampSI
 */
public interface TgmCycleStampSI extends TgmCycleStamp {
}
