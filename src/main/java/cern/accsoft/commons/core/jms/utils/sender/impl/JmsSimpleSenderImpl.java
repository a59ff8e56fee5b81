/*
 * Sends each element as its own JMS message from an executor thread. send only queues a task;
 * sendElement wraps the element in a one-item list and sends it through the inherited
 * sendJmsMessage while holding a one-permit semaphore, so at most one send runs at a time across
 * executor threads. Batching is not supported, and sendAll always throws.
 */
package cern.accsoft.commons.core.jms.utils.sender.impl;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import javax.jms.Destination;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.util.Assert;

/**
 * <code>JmsSimpleSenderImpl</code>
 * 
 *
 */
public class JmsSimpleSenderImpl extends AbstractJmsSender {

	/**
	 * Wait timeout
	 */
	private static final int WAIT_TIMEOUT = 5000;

	/**
	 * logger
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(JmsSimpleSenderImpl.class);

	/**
	 * lock for the threaded send
	 */
	private final Semaphore lock = new Semaphore(1);
	/**
	 * executor
	 */
	private final Executor executor;
	
	/**
	 * Constructor
	 * 
	 * @param executor
	 * 			executor to use for this jms sender
	 */
	public JmsSimpleSenderImpl(final Executor executor) {
		super();
		Assert.notNull(executor);
		this.executor = executor;
	}

	/**
	 * Constructor
	 * 
	 * @param jmsTemplate
	 * 			jmsTemplate
	 * @param jmsDestination
	 * 			jmsDestination
	 * @param executor
	 * 			executor to use for this jms sender
	 */
	public JmsSimpleSenderImpl(final JmsTemplate jmsTemplate, final Destination jmsDestination,
			final Executor executor) {
		super(jmsTemplate, jmsDestination);
		Assert.notNull(executor);
		this.executor = executor;
	}

	/**
	 * {@inheritDoc}
	 */
	public void send(final Object element) {
		Assert.notNull(element, "Can't send null!");
		try {
			// send returns before the message goes out; a rejected task is only logged, so that
			// element is lost and the caller sees no exception.
			executor.execute(() -> sendElement(element));
		} catch (RejectedExecutionException e) {
			if (LOGGER.isErrorEnabled()) {
				LOGGER.error("Exception while adding a task to the jmsSender queue", e);
			}
		}
	}

	/**
	 * Sends the element to the queue
	 * 
	 * @param element
	 * 			element to send
	 */
	private void sendElement(final Object element) {
		try {
			// Waits up to WAIT_TIMEOUT, 5000 ms, for the single permit; if another send holds it
			// that long, this element is dropped with a warning rather than retried.
			if (lock.tryAcquire(WAIT_TIMEOUT, TimeUnit.MILLISECONDS)) {
				try {
					// A one-item ArrayList keeps the payload in the same list shape as buffered
					// batches, which the client dispatcher casts to ArrayList.
					ArrayList<Object> toSend = new ArrayList<Object>();
					toSend.add(element);
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("Sending jms message with one element...");
					}
					sendJmsMessage(toSend);
				} finally {
					// Releasing in finally keeps a failed send from holding the permit and making
					// every later element time out.
					lock.release();
				}
			} else {
				if (LOGGER.isWarnEnabled()) {
					LOGGER.warn(String.format("Could not send element [%s] after waiting [%d] ms. "
							+ "The value won't be delivered", element, WAIT_TIMEOUT));
				}
			}
		} catch (Exception e) {
			if (LOGGER.isErrorEnabled()) {
				LOGGER.error(String.format("Exception while sending element [%s]", element), e);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void sendAll() {
		throw new UnsupportedOperationException("Operation not supported");
	}

}
