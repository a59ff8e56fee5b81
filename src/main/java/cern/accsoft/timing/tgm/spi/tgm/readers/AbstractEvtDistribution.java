package cern.accsoft.timing.tgm.spi.tgm.readers;

import cern.accsoft.timing.tgm.TgmIOErrorException;
import cern.accsoft.timing.tgm.spi.EvtDistributionSI;
import cern.accsoft.timing.tgm.spi.TgmMachineSI;
import cern.accsoft.timing.tgm.spi.tgm.TgmStdEvent;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This class handles the strategic parameters that are absolutely required to implement a working distribution.
 * 
 */
public abstract class AbstractEvtDistribution implements EvtDistributionSI {

    /**
     * Maximum number of events storable in the queue. Events are discarded if the queue size reaches that number
     */
    static final int MAX_EVENTS_IN_QUEUE = 20;

    /**
     * The incoming TGM events filter. Each bit set to 1 means that the event belonging to the corresponding category
     * must never be sent to subscribers
     */
    protected int catFilter = 0;

    /** The parameters for the event receiver */
    protected Hashtable<String, String> readerParameters;

    /** The parameters for the ethernet connection */
    protected Hashtable<String, String> ethParameters;

    /** To store the events received */
    Vector<TgmStdEvent> queue;

    /** The machine tied to this distribution */
    protected TgmMachineSI machine;

    /**
     * Sets the initialization parameters for the distribution.
     * The passed parameters are stored as they are.
     * 
     * @param machine The machine to which the distribution will be tied.
     * @param queue Queue in which events are stored (holding at most MAX_EVENTS_IN_QUEUE events)
     * @param readerParam Parameters for the reader
     * @param ethParam Parameters for the Ethernet cards (Specific for ETH readers obviously)
     * @throws TgmIOErrorException Error in the configuration
     */
    @Override
    public void setParameters(TgmMachineSI machine, Vector<TgmStdEvent> queue, Hashtable<String, String> readerParam, Hashtable<String, String> ethParam)
            throws TgmIOErrorException {
        // References are kept as given, not copied. The queue is shared with whoever consumes it
        // and is used as the lock for pushInQueue.
        readerParameters = readerParam;
        ethParameters = ethParam;
        this.machine = machine;
        this.queue = queue;
        // Sub classes should decode the input parameters in a child-specific method
        decodeParameters();
    }

    /**
     * To set the filter value.
     * <p>
     * Note all categories supplied by the collector are not filtered out by collectors. To avoid the sending of such
     * events, the client has to use this method which can be seen as a complement to TgmFilter objects.
     * 
     * @param filter The filter value
     */
    @Override
    public void setFilter(int filter) {
        catFilter = filter;
    }

    /**
     * The implementation needs to decode the content of the received parameters (reader parameters)
     */
    protected abstract void decodeParameters() throws TgmIOErrorException;

    /**
     * Slow consuming applications invoking the listener can cause loss of events. This method is called to inform
     * implementations that events have been discarded because of this fact.
     */
    protected abstract void handleSlowAppEventLost(int lostCount);

    /**
     * Called after a time out event has been pushed on the queue
     */
    protected abstract void handleEventTimeOut();

    /**
     * Called after an event has been pushed on the queue, implementations can use the new size for performance
     * optimizations
     * 
     * @param queueSize the current size of the event queue after adding an event
     */
    protected abstract void handleQueueSizeChanged(int queueSize);

    /**
     * To push an event inside the queue. Queued events with the same event ID are marked as lost. The event is dropped
     * if the queue is full.
     * <p>
     * 
     * @param event The TGM event to push
     */
    public void pushInQueue(TgmStdEvent event) {

        synchronized (queue) {
            int queueSize = queue.size();
            TgmStdEvent inQueueEvent;

            for (int i = 0; i < queueSize; i++) {
                // Compare eventID with queued events eventIds
                inQueueEvent = queue.elementAt(i);
                // Event id 0 is never treated as a duplicate, so timeout events and other events
                // with id 0 can be queued more than once.
                if (event.getEventId() != 0 && inQueueEvent.getEventId() == event.getEventId()) {
                    // Signal that an event has been discarded in case
                    handleSlowAppEventLost(1);
                    // Mark the older one as lost
                    inQueueEvent.setEventCategories(inQueueEvent.getEventCategories() | TgmMachineSI.CATEGORY_EVENT_LOST);
                }
            }
            // Add the current event if the queue is not full
            if (queueSize < MAX_EVENTS_IN_QUEUE) {
                queue.addElement(event);
                handleQueueSizeChanged(queue.size());
                // notify wakes a single thread waiting on the queue, which assumes there is one
                // consumer.
                queue.notify();
            }
        }
    }

    /**
     * This method simulates a time out event by pushing a "fake event" on the queue, then informs the implementation
     * through handleEventTimeOut.
     */
    public void sendTimeOutEvent() {

        // Just send a "fake event" in order to mark a TIMEOUT
        TgmStdEvent event = new TgmStdEvent(machine);

        // Because the event id is 0, it never supersedes other queued events.
        event.setEventCategories(TgmMachineSI.CATEGORY_TIMEOUT);

        pushInQueue(event);
        // The handler is called even when the timeout event was dropped because the queue was
        // full.
        handleEventTimeOut();

    }
}
