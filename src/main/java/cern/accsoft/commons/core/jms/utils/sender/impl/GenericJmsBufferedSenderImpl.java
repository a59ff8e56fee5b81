package cern.accsoft.commons.core.jms.utils.sender.impl;

import cern.accsoft.commons.core.concurrent.queue.observable.BlockingQueueWithObserver;
import cern.accsoft.commons.core.concurrent.queue.observable.QueueEventType;
import cern.accsoft.commons.core.concurrent.queue.observable.impl.AbstractBlockingQueueObserver;
import cern.accsoft.commons.core.concurrent.queue.observable.impl.GenericBlockingQueueWithObserver;

import java.io.Serializable;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Executor;

import javax.jms.Destination;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.util.Assert;

/**
 * <code>GenericJmsBufferedSenderImpl</code>
 * 
 *
 */
public class GenericJmsBufferedSenderImpl extends AbstractJmsSender {

	/**
	 * logger
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(GenericJmsBufferedSenderImpl.class);

	/**
	 * internal queue where the order of the receiving messages will be put
	 */
	private BlockingQueueWithObserver<Object> elementQueue;
	/**
	 * max queue size
	 */
	private int maxQueueSize;
	
	/**
	 * Constructor
	 * 
	 * @param queueSize
	 * 			maxQueueSize
	 * @param maxMessageSize
	 * 			maxMessageSize
	 * @param executor
	 * 			executor where the queue observer will be scheduled
	 */
	public GenericJmsBufferedSenderImpl(final int queueSize, final int maxMessageSize, final Executor executor) {
		super();
		initialize(queueSize, maxMessageSize, executor);
	}
	

	/**
	 * Constructor
	 * 
	 * @param jmsTemplate
	 * 			jmsTemplate
	 * @param jmsDestination
	 * 			jmsDestination
	 * @param queueSize
	 * 			maxQueueSize
	 * @param maxMessageSize
	 * 			maxMessageSize
	 * @param executor
	 * 			executor where the queue observer will be scheduled
	 */
	public GenericJmsBufferedSenderImpl(final JmsTemplate jmsTemplate, final Destination jmsDestination,
			final int queueSize, final int maxMessageSize, final Executor executor) {
		super(jmsTemplate, jmsDestination);
		initialize(queueSize, maxMessageSize, executor);
	}

	/**
	 * Initializes queue size and adds the queue observer
	 * 
	 * @param queueSize
	 * 			maxQueueSize
	 * @param maxMessageSize
	 * 			maxMessageSize
	 * @param executor
	 * 			executor where the queue observer will be scheduled
	 */
	private void initialize(final int queueSize, final int maxMessageSize, final Executor executor) {
		// Sizes are checked before the queue is built, so a zero or negative size never reaches
		// it.
		Assert.isTrue(queueSize > 0, "Queue size must be grater than 0!");
		Assert.isTrue(maxMessageSize > 0, "Max message size must be grater than 0!");
		Assert.notNull(executor, "Executor must not be null!");
		this.maxQueueSize = queueSize;
		// The queue holds at most queueSize elements. The send method handles the overflow.
		this.elementQueue = new GenericBlockingQueueWithObserver<>(maxQueueSize);
		InternalQueueObserver queueObserver = new InternalQueueObserver(maxMessageSize, executor);
		// The observer reacts both to each added element and to explicit notifications from
		// sendAll and the overflow path. maxMessageSize is passed to the observer as its group
		// size.
		elementQueue.addQueueObserver(queueObserver, QueueEventType.ELEMENT_ADDED, QueueEventType.EXPLICIT);
	}

	/**
	 * {@inheritDoc}
	 */
	public void send(final Object element) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(String.format("Putting a new element [%s] to element queue", 
					(element.toString().length() > 200) ? element.toString().substring(0, 200) + "..."
					: element.toString()));
		}
		// offer returns false only when the queue is full. The oldest element is then dropped, so
		// the queue keeps the newest elements. Example: size 3 holding A,B,C, sending D drops A
		// and leaves B,C,D.
		if (!this.elementQueue.offer(element)) {
			// the queue is full, discard the oldest element in the queue and offer the new one
			Object elm = this.elementQueue.poll();
			if (LOGGER.isWarnEnabled()) {
				LOGGER.warn("Discarding the element from element queue [" + elm + "]. "
						+ "Queue size [" + elementQueue.size() + "]");
			}
			this.elementQueue.add(element);
			// The full queue is handed to the observer explicitly so it drains.
			this.elementQueue.notifyQueueObservers();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void sendAll() {
			// This only raises an explicit notification. The sending itself is left to the
			// observer.
			elementQueue.notifyQueueObservers();
	}

	/**
	 * Getter for the elementQueue
	 * 
	 * @return elementQueue (internal queue where the order of the receiving messages will be put)
	 */
	protected Queue<Object> getElementQueue() {
		return elementQueue;
	}
	
	
	/**
	 * <code>InternalQueueObserver</code>
	 * 
	 *
	 */
	private class InternalQueueObserver extends AbstractBlockingQueueObserver<Object> {

		/**
		 * Constructor
		 *
		 * @param maxGroupSize
		 * 			maxGroupSize
		 * @param executor
		 * 			executor
		 */
		public InternalQueueObserver(final int maxGroupSize, final Executor executor) {
			super(maxGroupSize, executor, 1);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected void processElements(final List<Object> elements) {
			// This relies on the observer passing a Serializable list. Its elements must also be
			// serializable to go into the ObjectMessage.
			sendJmsMessage((Serializable) elements);
		}
	}

}
