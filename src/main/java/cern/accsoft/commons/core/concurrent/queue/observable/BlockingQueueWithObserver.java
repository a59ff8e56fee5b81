package cern.accsoft.commons.core.concurrent.queue.observable;

import java.util.concurrent.BlockingQueue;

/**
 * A blocking queue that allows observers to be notified.
 *
 * @param <QueueElementType> the type of the elements in this queue
 */
public interface BlockingQueueWithObserver<QueueElementType> extends BlockingQueue<QueueElementType> {

    /**
     * Adds a new observer to the queue. Observers will be notified when elements are offered, anded or removed.
     *
     * @param observer   the new observer
     * @param eventTypes the type of event for which the observer is notified
     */
    void addQueueObserver(BlockingQueueObserver<QueueElementType> observer, QueueEventType... eventTypes);

    /**
     * Removes the observer from the queue. Observers should always be removed once requirement from observing a queue
     * is over, to avoid any memory leaks because of non-garbage collection of the observer.
     *
     * @param observer   the new observer
     * @param eventTypes the type of event for which the observer is notified
     */
    void removeQueueObserver(BlockingQueueObserver<QueueElementType> observer, QueueEventType... eventTypes);

    /**
     * Tells the queue to notify its observers, with an event of type EXPLICIT (while notifying the eventElement is
     * <code>null</code>)
     */
    void notifyQueueObservers();
}
