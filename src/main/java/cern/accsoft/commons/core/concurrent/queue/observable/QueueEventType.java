package cern.accsoft.commons.core.concurrent.queue.observable;

/**
 * The various queue action that can trigger an observer.
 *
 */
public enum QueueEventType {

    /**
     * One or more elements have been added successfully to the queue. If more than one element where added, the
     * observer
     * can not be notified individually of the addition of each element.
     */
    ELEMENT_ADDED,

    /**
     * One or more elements have been removed from the queue.
     */
    ELEMENT_REMOVED,

    /**
     * The queue was full, and couldn't add the element.
     */
    ELEMENT_REJECTED,
    /**
     * This is triggered when the queue is explicitly told to notify its observers (e.g. after adding several elements
     * that should be processed jointly). While notifying with an EXPLICIT event type the eventElement is
     * <code>null</code>.
     */
    EXPLICIT
}
