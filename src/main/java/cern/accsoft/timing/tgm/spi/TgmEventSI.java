package cern.accsoft.timing.tgm.spi;

import cern.accsoft.timing.tgm.TgmEvent;

/**
 * Adds the BCD and BcdSet keys that tie an event to its owning objects.
 */
public interface TgmEventSI extends TgmEvent {

    /**
     * @return the primary key of the BcdSet object this event belongs to.
     */
    public int getBcdSetId();

    /**
     * @return the primary key of the Bcd object this event belongs to.
     */
    public int getBcdId();

}
