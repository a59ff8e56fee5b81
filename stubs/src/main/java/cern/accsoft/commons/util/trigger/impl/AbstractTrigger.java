// A small working replacement for a library the project uses but does not hold (cern.accsoft.commons.util).
package cern.accsoft.commons.util.trigger.impl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import cern.accsoft.commons.util.trigger.TriggerEvent;

/** Keeps the trigger's listeners and hands each event to all of them. */
public abstract class AbstractTrigger<E extends TriggerEvent> {

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    private final List<Consumer<? super E>> listeners = new CopyOnWriteArrayList<>();

    protected void notifyListeners(E event) {
        for (Consumer<? super E> l : listeners) {
            try {
                l.accept(event);
            } catch (RuntimeException e) {
                logger.error("Trigger listener failed on " + event, e);
            }
        }
    }
}
