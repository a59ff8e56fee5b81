package cern.accsoft.commons.core.concurrent.queue.observable.impl;

import cern.accsoft.commons.core.concurrent.queue.observable.BlockingQueueObserver;
import cern.accsoft.commons.core.concurrent.queue.observable.BlockingQueueWithObserver;
import cern.accsoft.commons.core.concurrent.queue.observable.QueueEventType;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A blocking queue that allows observers to be added to it. Based on an underlying target implementation. If not
 * specified, an ArrayBlockingQueue is used. Using the queueObserver you can determine, per type of event, what
 * observers should be notified each time an element addition or removal. However everything on the queue is
 * synchronized! So if you want fast consumption of elements operate on the BlockingQueueWithObserver only from the
 * observers, and do the processing from another queue. The only reason you can use the BlockingQueueWithObserver is
 * that there is just one queue involved if your observers do not process large persistent stuff.
 * <p>
 * Problems could also occur if observers add/remove other observers.
 *
 */
public class GenericBlockingQueueWithObserver<QueueElementType> implements
        BlockingQueueWithObserver<QueueElementType> {

    /**
     * default limit
     */
    public static final int DEFAULT_MAX_QUEUE_SIZE = 20000;

    /**
     * Simple implementation on the iterator interface that decorates the iterator on the queue.
     */
    private class GenericBlockingQueueWithObserverIterator implements Iterator<QueueElementType> {

        /**
         * the last element returned by the next() method.
         */
        private QueueElementType currentElement = null;

        /**
         * The iterator on the target queue.
         */
        private final Iterator<QueueElementType> target;

        /**
         * @param targetIterator the target iterator
         */
        GenericBlockingQueueWithObserverIterator(final Iterator<QueueElementType> targetIterator) {
            this.target = targetIterator;
        }

        @Override
        public synchronized boolean hasNext() {
            return this.target.hasNext();
        }

        @Override
        public synchronized QueueElementType next() {
            // The returned element is remembered so that remove() can report which element left.
            this.currentElement = this.target.next();
            return this.currentElement;
        }

        @Override
        public synchronized void remove() {
            // The event fires only after the target removal succeeds. If that removal throws, no
            // event is sent.
            this.target.remove();
            notifyObservers(this.currentElement, QueueEventType.ELEMENT_REMOVED);
        }
    }

    /**
     * Log for the class.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(GenericBlockingQueueWithObserver.class);

    /**
     * All registered observers, by type
     */
    private Map<QueueEventType, Set<BlockingQueueObserver<QueueElementType>>> observers;

    /**
     * the underlying target queue to delegate to.
     */
    private final BlockingQueue<QueueElementType> queue;

    /**
     * Constructor with ArrayBlockingQueue as a delegate to queue.
     */
    public GenericBlockingQueueWithObserver() {
        // The default capacity is bounded to 20000 elements.
        this(DEFAULT_MAX_QUEUE_SIZE);
    }

    /**
     * @param target the underlying target queue to delegate
     */
    public GenericBlockingQueueWithObserver(final BlockingQueue<QueueElementType> target) {
        // The given target is used as is, and every observer map starts empty.
        this.queue = target;
        this.observers = new HashMap<QueueEventType, Set<BlockingQueueObserver<QueueElementType>>>();
    }

    /**
     * Constructor with ArrayBlockingQueue as a delegate to queue.
     */
    public GenericBlockingQueueWithObserver(final int maxQueueSize) {
        // ArrayBlockingQueue needs a positive capacity and throws IllegalArgumentException
        // otherwise.
        this.queue = new ArrayBlockingQueue<QueueElementType>(maxQueueSize);
        this.observers = new HashMap<QueueEventType, Set<BlockingQueueObserver<QueueElementType>>>();
    }

    /* (non-Javadoc)
     * @see java.util.concurrent.BlockingQueue#add(java.lang.Object)
     */
    @Override
    public boolean add(final QueueElementType e) {
        boolean added = false;
        try {
            added = this.queue.add(e);
            return added;
        } finally {
            // The finally block reports even when the add throws, for example when the queue is
            // full. In that case added is still false, so ELEMENT_REJECTED fires before the
            // exception propagates.
            notifyOfAdded(e, added);

        }
    }

    /* (non-Javadoc)
     * @see java.util.concurrent.BlockingQueue#addAll(java.util.Collection)
     */
    @Override
    public boolean addAll(final Collection<? extends QueueElementType> c) {
        boolean added = false;
        try {
            added = this.queue.addAll(c);
            return added;
        } finally {
            // The element is null because a batch is reported once. If addAll throws partway,
            // ELEMENT_REJECTED fires even though some elements may already be in the queue.
            notifyOfAdded(null, added);
        }
    }

    /* (non-Javadoc)
     * @see cern.accsoft.commons.core.concurrent.queue.observable.BlockingQueueWithObserver#addQueueObserver
     * (cern.accsoft.commons.core.concurrent.queue.observable.BlockingQueueObserver)
     */
    @Override
    public void addQueueObserver(final BlockingQueueObserver<QueueElementType> observer,
            QueueEventType... eventTypes) {

        // Passing no event types registers the observer for every type.
        if (eventTypes == null || eventTypes.length == 0) {
            eventTypes = QueueEventType.values();
        }
        // This uses the same lock as notification. An observer that edits the set it is currently
        // being notified from changes a HashSet during iteration.
        synchronized (this.observers) {
            for (QueueEventType type : eventTypes) {
                Set<BlockingQueueObserver<QueueElementType>> observersSet = getObserversSet(type);
                observersSet.add(observer);
            }
        }
    }

    /* (non-Javadoc)
     * @see java.util.concurrent.BlockingQueue#clear()
     */
    @Override
    public void clear() {
        try {
            this.queue.clear();
        } finally {
            // ELEMENT_REMOVED with a null element fires even when the queue was already empty.
            notifyObservers(null, QueueEventType.ELEMENT_REMOVED);
        }

    }

    /* (non-Javadoc)
     * @see java.util.concurrent.BlockingQueue#contains(java.lang.Object)
     */
    @Override
    public boolean contains(final Object o) {
        return this.queue.contains(o);
    }

    /* (non-Javadoc)
     * @see java.util.concurrent.BlockingQueue#containsAll(java.util.Collection)
     */
    @Override
    public boolean containsAll(final Collection<?> c) {
        return this.queue.containsAll(c);
    }

    /* (non-Javadoc)
     * @see java.util.concurrent.BlockingQueue#drainTo(java.util.Collection)
     */
    @Override
    public int drainTo(final Collection<? super QueueElementType> c) {
        try {
            // ELEMENT_REMOVED fires even when nothing was drained. A drain job in
            // AbstractBlockingQueueObserver arrives here, so each drain notifies removal
            // observers.
            return this.queue.drainTo(c);
        } finally {
            notifyObservers(null, QueueEventType.ELEMENT_REMOVED);
        }
    }

    /* (non-Javadoc)
     * @see java.util.concurrent.BlockingQueue#drainTo(java.util.Collection, int)
     */
    @Override
    public int drainTo(final Collection<? super QueueElementType> c, final int maxElements) {
        try {
            return this.queue.drainTo(c, maxElements);
        } finally {
            notifyObservers(null, QueueEventType.ELEMENT_REMOVED);
        }
    }

    /* (non-Javadoc)
     * @see java.util.Queue#element()
     */
    @Override
    public QueueElementType element() {
        return this.queue.element();
    }

    /* (non-Javadoc)
     * @see java.util.concurrent.BlockingQueue#equals()
     */
    @Override
    public boolean equals(final Object o) {
        return this.queue.equals(o);
    }

    /* (non-Javadoc)
     * @see java.util.concurrent.BlockingQueue#hashCode()
     */
    @Override
    public int hashCode() {
        return this.queue.hashCode();
    }

    /* (non-Javadoc)
     * @see java.util.concurrent.BlockingQueue#isEmpty()
     */
    @Override
    public boolean isEmpty() {
        return this.queue.isEmpty();
    }

    /* (non-Javadoc)
     * @see java.util.concurrent.BlockingQueue#iterator()
     */
    @Override
    public Iterator<QueueElementType> iterator() {
        // The iterator is wrapped so that Iterator.remove() also notifies observers.
        return new GenericBlockingQueueWithObserverIterator(this.queue.iterator());
    }

    @Override
    public void notifyQueueObservers() {
        // EXPLICIT events always carry a null element.
        notifyObservers(null, QueueEventType.EXPLICIT);
    }

    /* (non-Javadoc)
     * @see java.util.concurrent.BlockingQueue#offer(java.lang.Object)
     */
    @Override
    public boolean offer(final QueueElementType e) {
        boolean added = false;
        try {
            added = this.queue.offer(e);
            return added;
        } finally {
            notifyOfAdded(e, added);
        }
    }

    /* (non-Javadoc)
     * @see java.util.concurrent.BlockingQueue#offer(java.lang.Object, long, java.util.concurrent.TimeUnit)
     */
    @Override
    public boolean offer(final QueueElementType e, final long timeout, final TimeUnit unit)
            throws InterruptedException {
        boolean added = false;
        try {
            added = this.queue.offer(e, timeout, unit);
            return added;
        } finally {
            notifyOfAdded(e, added);

        }
    }

    /* (non-Javadoc)
     * @see java.util.Queue#peek()
     */
    @Override
    public QueueElementType peek() {
        return this.queue.peek();
    }

    /* (non-Javadoc)
     * @see java.util.concurrent.BlockingQueue#poll()
     */
    @Override
    public QueueElementType poll() {
        QueueElementType element = null;
        try {
            element = this.queue.poll();
            return element;
        } finally {
            // A null result means nothing was removed, so no event is sent. A blocking queue never
            // holds null.
            if (element != null) {
                notifyObservers(element, QueueEventType.ELEMENT_REMOVED);
            }
        }
    }

    /* (non-Javadoc)
     * @see java.util.concurrent.BlockingQueue#poll(long, java.util.concurrent.TimeUnit)
     */
    @Override
    public QueueElementType poll(final long timeout, final TimeUnit unit) throws InterruptedException {
        QueueElementType element = null;
        try {
            element = this.queue.poll(timeout, unit);
            return element;
        } finally {
            if (element != null) {
                notifyObservers(element, QueueEventType.ELEMENT_REMOVED);
            }
        }
    }

    /* (non-Javadoc)
     * @see java.util.concurrent.BlockingQueue#put(java.lang.Object)
     */
    @Override
    public void put(final QueueElementType e) throws InterruptedException {
        try {
            this.queue.put(e);
            // ELEMENT_ADDED is sent only after put returns. Interruption and ClassCastException
            // send ELEMENT_REJECTED and are then rethrown. Other exceptions, such as
            // NullPointerException, send no event.
            notifyObservers(e, QueueEventType.ELEMENT_ADDED);
        } catch (InterruptedException ex) {
            notifyObservers(e, QueueEventType.ELEMENT_REJECTED);
            throw ex;
        } catch (ClassCastException ex) {
            notifyObservers(e, QueueEventType.ELEMENT_REJECTED);
            throw ex;
        }
    }

    /* (non-Javadoc)
     * @see java.util.concurrent.BlockingQueue#remainingCapacity()
     */
    @Override
    public int remainingCapacity() {
        return this.queue.remainingCapacity();
    }

    /* (non-Javadoc)
     * @see java.util.Queue#remove()
     */
    @Override
    public QueueElementType remove() {
        QueueElementType element = null;
        try {
            // On an empty queue, remove() throws NoSuchElementException while element is still
            // null, so no event fires.
            element = this.queue.remove();
            return element;
        } finally {
            if (element != null) {
                notifyObservers(element, QueueEventType.ELEMENT_REMOVED);
            }
        }
    }

    /* (non-Javadoc)
     * @see java.util.concurrent.BlockingQueue#remove(java.lang.Object)
     */
    @Override
    public boolean remove(final Object o) {
        boolean removed = false;
        try {
            removed = this.queue.remove(o);
            return removed;
        } finally {
            if (removed) {
                // The cast is unchecked. It is only reached when the target found and removed an
                // object equal to o.
                notifyObservers((QueueElementType) o, QueueEventType.ELEMENT_REMOVED);
            }
        }
    }

    /* (non-Javadoc)
     * @see java.util.concurrent.BlockingQueue#removeAll(java.util.Collection)
     */
    @Override
    public boolean removeAll(final Collection<?> c) {
        boolean removed = false;
        try {
            // A single event with a null element covers the whole batch, and it fires only if the
            // queue changed.
            removed = this.queue.removeAll(c);
            return removed;
        } finally {
            if (removed) {
                notifyObservers(null, QueueEventType.ELEMENT_REMOVED);
            }
        }
    }

    /* (non-Javadoc)
     * @see cern.accsoft.commons.core.concurrent.queue.observable.BlockingQueueWithObserver#removeQueueObserver(cern.accsoft.commons.core.concurrent.queue.observable.BlockingQueueObserver)
     */
    @Override
    public void removeQueueObserver(final BlockingQueueObserver<QueueElementType> observer,
            QueueEventType... eventTypes) {
        // Passing no event types removes the observer from every type.
        if (eventTypes == null || eventTypes.length == 0) {
            eventTypes = QueueEventType.values();
        }
        synchronized (this.observers) {
            for (QueueEventType type : eventTypes) {
                Set<BlockingQueueObserver<QueueElementType>> observersSet = getObserversSet(type);
                observersSet.remove(observer);
            }
        }
    }

    /* (non-Javadoc)
     * @see java.util.concurrent.BlockingQueue#retainAll(java.util.Collection)
     */
    @Override
    public boolean retainAll(final Collection<?> c) {
        boolean removed = false;
        try {
            removed = this.queue.retainAll(c);
            return removed;
        } finally {
            if (removed) {
                notifyObservers(null, QueueEventType.ELEMENT_REMOVED);
            }
        }
    }

    /* (non-Javadoc)
     * @see java.util.concurrent.BlockingQueue#size()
     */
    @Override
    public int size() {
        return this.queue.size();
    }

    /* (non-Javadoc)
     * @see java.util.concurrent.BlockingQueue#take()
     */
    @Override
    public QueueElementType take() throws InterruptedException {
        QueueElementType element = null;
        try {
            element = this.queue.take();
            return element;
        } finally {
            if (element != null) {
                notifyObservers(element, QueueEventType.ELEMENT_REMOVED);
            }
        }

    }

    /* (non-Javadoc)
     * @see java.util.concurrent.BlockingQueue#toArray()
     */
    @Override
    public Object[] toArray() {
        return this.queue.toArray();
    }

    /* (non-Javadoc)
     * @see java.util.concurrent.BlockingQueue#toArray(T[])
     */
    @Override
    public <QueueElementType> QueueElementType[] toArray(final QueueElementType[] a) {
        return this.queue.toArray(a);
    }

    /**
     * Retrieves from the observer map the set of observers interested on a specific event. Creates one if it is not
     * present in the map
     *
     * @param type the type of event
     * @return the set of observers
     */
    private Set<BlockingQueueObserver<QueueElementType>> getObserversSet(final QueueEventType type) {
        // This creates an empty set even when only removing or notifying. Callers hold the
        // observers lock because HashMap is not thread-safe.
        return this.observers.computeIfAbsent(type, k -> new HashSet<>());
    }

    /**
     * Notifies the observers of an event occurred.
     *
     * @param element   the element added, removed, or rejected
     * @param eventType the type of event
     */
    private void notifyObservers(final QueueElementType element, final QueueEventType eventType) {
        // Observers run synchronously on the caller's thread while the lock is held. A slow
        // observer delays every other notifying operation and every registration change.
        synchronized (this.observers) {
            for (BlockingQueueObserver<QueueElementType> observer : getObserversSet(eventType)) {
                // a failing observer must not prevent the others from being notified
                try {
                    observer.processQueueElements(this, element, eventType);
                } catch (Exception ex) {
                    if (LOGGER.isErrorEnabled()) {
                        LOGGER.error("Exception while notifying an observer [" + observer + "]", ex);
                    }
                }
            }
        }
    }

    /**
     * A false result from add or offer is reported as ELEMENT_REJECTED.
     */
    private void notifyOfAdded(final QueueElementType e, final boolean added) {
        if (added) {
            notifyObservers(e, QueueEventType.ELEMENT_ADDED);
        } else {
            notifyObservers(e, QueueEventType.ELEMENT_REJECTED);
        }
    }

}
