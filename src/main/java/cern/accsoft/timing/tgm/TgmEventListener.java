package cern.accsoft.timing.tgm;

import java.util.EventListener;

/**
 * This interface is to be implemented by the users in order to be able to attach their class methods to an event source
 * (a machine in this case) and be notified on newly arrived events.
 *
 * @see TgmMachine
 * @see TgmEvent
 */
public interface TgmEventListener extends EventListener {

    /**
     * A user-defined method to listen to events.
     *
     * @param event the event to be listened to
     */
    void tgmNewEvent(TgmEvent event);

    /**
     * Called on a timeout of the given machine.
     *
     * @param source TgmMachine
     */
    void tgmTimeOut(TgmMachine source);
}
