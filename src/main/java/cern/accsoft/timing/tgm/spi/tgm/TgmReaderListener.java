package cern.accsoft.timing.tgm.spi.tgm;

import java.util.EventListener;

/**
 *
 * This interface defines a callback mechanism for a listener. It's a TgmReader
 * callback mechanism. A class wishing to get TgmEvent shall implement this
 * interface to be notified of new TgmEvent.
 *
 */

interface TgmReaderListener extends EventListener {
    /**
     * Receives categories with the time-out bit already removed and never zero.
     */
    void readerNewEvent(TgmStdEvent event);

    void readerTimeOut();
}
