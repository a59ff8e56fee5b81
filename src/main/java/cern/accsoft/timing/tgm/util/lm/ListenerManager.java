package cern.accsoft.timing.tgm.util.lm;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps a list of listeners and hands each fired event to every one of them through
 * {@link #fireListener(Object, Object)}, which the subclass implements for its listener type.
 *
 * @param <L> the listener type
 * @param <E> the event type
 */
public abstract class ListenerManager<L, E> {

    /**
     * Copy-on-write, so listeners may add or remove listeners while fire runs. fire iterates a
     * snapshot, and such changes take effect from the next fire.
     */
    private final List<L> listeners = new CopyOnWriteArrayList<>();

    /** Adds a listener; a listener already registered is not added twice. */
    public void addListener(L listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Removes a listener. */
    public void removeListener(L listener) {
        // Removing a listener that is not registered does nothing.
        listeners.remove(listener);
    }

    /** Hands the event to every registered listener, in registration order. */
    public void fire(E event) {
        for (L listener : listeners) {
            fireListener(listener, event);
        }
    }

    /** Delivers one event to one listener. */
    public abstract void fireListener(L listener, E event);
}
