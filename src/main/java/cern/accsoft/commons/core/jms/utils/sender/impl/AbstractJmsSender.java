package cern.accsoft.commons.core.jms.utils.sender.impl;

import cern.accsoft.commons.core.jms.utils.sender.JmsSender;

import java.io.Serializable;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.ObjectMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.util.Assert;

/**
 * <code>AbstractJmsSender</code>
 * 
 *
 */
public abstract class AbstractJmsSender implements JmsSender {

	/**
	 * logger
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(AbstractJmsSender.class);
	/**
	 * jms template
	 */
	private JmsTemplate jmsTemplate;
	/**
	 * jms destination
	 */
	private Destination jmsDestination;

	/**
	 * Constructor
	 */
	public AbstractJmsSender() {
		// The template and destination stay null here. They must be set through the setters before
		// sending, or sendJmsMessage throws IllegalStateException.
		super();
	}

	/**
	 * Constructor
	 */
	public AbstractJmsSender(final JmsTemplate jmsTemplate, final Destination jmsDestination) {
		super();
		Assert.notNull(jmsTemplate, "Jms template can't be null!");
		Assert.notNull(jmsDestination, "Jms destination can't be null!");
		this.jmsTemplate = jmsTemplate;
		this.jmsDestination = jmsDestination;
	}

	/**
	 * @return jms destination
	 */
	public Destination getJmsDestination() {
		return jmsDestination;
	}

	/**
	 * @return jms template
	 */
	public JmsTemplate getJmsTemplate() {
		return jmsTemplate;
	}
	
	/**
	 * Sets the jms destination
	 * 
	 * @param jmsDestination
	 * 			jms destination, not null
	 */
	public void setJmsDestination(final Destination jmsDestination) {
		Assert.notNull(jmsDestination, "Jms destination can't be null!");
		this.jmsDestination = jmsDestination;
	}

	/**
	 * Sets the jms template
	 * 
	 * @param jmsTemplate
	 * 			jms template, not null
	 */
	public void setJmsTemplate(final JmsTemplate jmsTemplate) {
		Assert.notNull(jmsTemplate, "Jms template can't be null!");
		this.jmsTemplate = jmsTemplate;
	}

	/**
	 * Sends a jms message
	 * 
	 * @param toSend
	 * 			element to send
	 */
	protected void sendJmsMessage(final Serializable toSend) {
		Assert.notNull(toSend);
		if (LOGGER.isDebugEnabled()) {
			// toString() is only evaluated when debug is on. The output is cut to the first 200
			// characters.
			String string = toSend.toString();
			LOGGER.debug(String.format("Sending a jms message [%s]",
					(string.length() <= 200) ? string : string.substring(0, 200)));
		}
		// Checked on every send because the no-arg constructor allows both to stay null.
		if (this.jmsTemplate != null && this.jmsDestination != null) {
			jmsTemplate.send(this.jmsDestination, session -> {
				ObjectMessage message = session.createObjectMessage();
				// Properties are set before the body, so an override of prepareMessage cannot see
				// the payload. A JMSException from it is converted by JmsTemplate into Spring's
				// unchecked JmsException.
				message = prepareMessage(message);
				message.setObject(toSend);
				return message;
			});
		} else {
			throw new IllegalStateException("JmsTemplate and/or JmsDestination must be not null!");
		}
	}

	/**
	 * Prepares a message to be sent. May be overridden by subclasses to
	 * give them the opportunity to update jms properties in the message.
	 * 
	 * @param message
	 * 			message to prepare
	 * @return prepared message
	 * @throws JMSException
	 * 			in case of errors
	 */
	protected ObjectMessage prepareMessage(final ObjectMessage message) throws JMSException  {
		// nothing to do here, implementations should override this method
		return message;
	}

}
