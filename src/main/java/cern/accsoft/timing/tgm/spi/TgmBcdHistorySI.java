package cern.accsoft.timing.tgm.spi;

import cern.accsoft.timing.tgm.TgmBcdHistory;

/**
 * TgmBcdHistory 
 */
public interface TgmBcdHistorySI extends TgmBcdHistory {

    /**
     * Sets the date (sec since 01/01/2000) of the last occurrence of the 
     * BCD in the beam sequence
     */
    public void setEndDate(int endDate);

}
