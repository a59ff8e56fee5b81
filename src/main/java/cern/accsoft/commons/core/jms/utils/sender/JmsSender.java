package cern.accsoft.commons.core.jms.utils.sender;

/**
 * <code>JmsSender</code>
 * 
 *
 */
public interface JmsSender {

	/**
	 * Sends a jms message
	 * 
	 * @param toSend
	 * 			element to send
	 */
	void send(final Object toSend);

	/**
	 * Send all elements in the queue
	 */
	void sendAll();

}
