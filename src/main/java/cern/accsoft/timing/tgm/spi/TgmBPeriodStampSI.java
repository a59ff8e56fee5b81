package cern.accsoft.timing.tgm.spi;

import cern.accsoft.timing.tgm.TgmBPeriodStamp;

/**
 * TgmBPeriodStampSI
 */
public interface TgmBPeriodStampSI extends TgmBPeriodStamp {
}
