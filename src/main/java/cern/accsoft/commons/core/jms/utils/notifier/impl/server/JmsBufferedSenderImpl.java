package cern.accsoft.commons.core.jms.utils.notifier.impl.server;

import cern.accsoft.commons.core.jms.utils.sender.impl.GenericJmsBufferedSenderImpl;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.ObjectMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.util.Assert;

/**
 * <code>JmsBufferedSenderImpl</code>
 * 
 *
 */
public class JmsBufferedSenderImpl extends GenericJmsBufferedSenderImpl {

	/**
	 * Jms message type
	 */
	private static final String JMS_MESSAGE_TYPE = "jmsMdpMessage";
	
	/**
	 * Logger
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(JmsBufferedSenderImpl.class);

	/**
	 * delay to start
	 */
	private final long delay;
	/**
	 * period to send all
	 */
	private final long period;
	/**
	 * message number
	 */
	private long messageNumber;
	/**
	 * Server id
	 */
	private String serverId = "NONE";
	
	/**
	 * ScheduledExecutorService
	 */
	private final ScheduledExecutorService scheduledExecutorService;

	/**
	 * Constructor
	 * 
	 * @param scheduledExecutorService
	 * 			ScheduledExecutorService where the queue observer will be scheduled
	 * @param queueSize
	 * 			maxQueueSize
	 * @param maxMessageSize
	 * 			maxMessageSize
	 * @param delayTime
	 * 			delayTime
	 * @param periodTime
	 * 			periodTime
	 */
	public JmsBufferedSenderImpl(final ScheduledExecutorService scheduledExecutorService, 
			final int queueSize, final int maxMessageSize, final int delayTime, final int periodTime) {
		// The base class builds the bounded queue and its observer on this same executor, and init
		// later schedules the flush on it.
		super(queueSize, maxMessageSize, scheduledExecutorService);
		Assert.isTrue(delayTime >= 0, "Delay time must be grater or equal 0!");
		// Must be positive because scheduleWithFixedDelay rejects a non-positive delay.
		Assert.isTrue(periodTime > 0, "Period time must be grater than 0!");
		Assert.notNull(scheduledExecutorService);
		this.scheduledExecutorService = scheduledExecutorService;
		this.delay = delayTime;
		this.period = periodTime;
	}

	/**
	 * Constructor
	 * 
	 * @param jmsTemplate
	 * 			jmsTemplate
	 * @param jmsDestination
	 * 			jmsDestination
	 * @param scheduledExecutorService
	 * 			ScheduledExecutorService where the queue observer will be scheduled
	 * @param queueSize
	 * 			maxQueueSize
	 * @param maxMessageSize
	 * 			maxMessageSize
	 * @param delayTime
	 * 			delayTime
	 * @param periodTime
	 * 			periodTime
	 */
	public JmsBufferedSenderImpl(final JmsTemplate jmsTemplate, final Destination jmsDestination,
			final ScheduledExecutorService scheduledExecutorService, final int queueSize, final int maxMessageSize,
			final int delayTime, final int periodTime) {
		super(jmsTemplate, jmsDestination, queueSize, maxMessageSize, scheduledExecutorService);
		Assert.isTrue(delayTime >= 0, "Delay time must be grater or equal 0!");
		Assert.isTrue(periodTime > 0, "Period time must be grater than 0!");
		this.scheduledExecutorService = scheduledExecutorService;
		this.delay = delayTime;
		this.period = periodTime;
	}
	
	/**
	 * Schedules the send all task
	 */
	public void init() {
		// Call once after construction. Each call schedules one more periodic flush.
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(String.format("Schedule a periodic task with delay [%d] and period [%d] for %s",
					delay, period, this));
		}
		// Times are in milliseconds. period is the gap between the end of one flush and the start
		// of the next, so runs of this task never overlap. Example: delay 0, period 1000 flushes
		// at once, then 1 s after each flush ends.
		scheduledExecutorService.scheduleWithFixedDelay(() -> sendAll(), 
				delay, period, TimeUnit.MILLISECONDS);
	}
	
	/**
	 * @return server id
	 */
	public String getServerId() {
		return serverId;
	}


	/**
	 * Sets the server id
	 * 
	 * @param serverId
	 * 			server id, not null
	 */
	public void setServerId(final String serverId) {
		Assert.notNull(serverId, "Server id can't be null!");
		this.serverId = serverId;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected ObjectMessage prepareMessage(final ObjectMessage message) throws JMSException {
		message.setJMSType(JMS_MESSAGE_TYPE);
		// ServerId and MessageNumber
		message.setLongProperty("MESSAGE_NUMBER", messageNumber++);
		// Stays "NONE" unless setServerId was called.
		message.setStringProperty("SERVER_ID", serverId);
		return message;
	}
	
}
