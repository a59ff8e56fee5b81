package cern.accsoft.commons.core.concurrent.queue.observable;

/**
 * Interface for Observing a {@link BlockingQueueWithObserver}.
 *
 * @param <QueueElementType> the type of the elements in the blocking queue.
 */
public interface BlockingQueueObserver<QueueElementType> {

    /**
     * Called to process the elements of the element queue.
     *
     * @param queue   the element queue
     * @param element the element the event refers to, may be <code>null</code>
     * @param type the type of the event that caused this observer to be called.
     */
    void processQueueElements(BlockingQueueWithObserver<QueueElementType> queue,QueueElementType element,
            QueueEventType type);
}
