package cern.cmw.rda3.transport;

/**
 * The ServerListener interface used to receive the requests sent by a client.
 */

public interface ServerListener {
	/**
	 * Called when a request is received from a client.
	 * @param transport The transport to send the reply to.
	 * @param message The message received from a client.
	 */
	void onRequestReceived(ServerTransport transport, Message message);
	
	/**
	 * Called when an error occurs whilst sending a reply back to the client.
	 * @param transport The transport to send the reply to.
	 * @param reply The reply message. 
	 * @param errorMessage The error message.
	 */
	void onReplyError(ServerTransport transport, Message reply, String errorMessage);
	
	/**
	 * Called to inform the server of events on the connection with a client.
	 * @param transport The transport handling.
	 * @param serverEvent The server event type.
	 * @param errorMessage The error message in case of SERVER_CLOSED (tracing purposes only).
	 */
	void onTransportEvent(ServerTransport transport, ServerEventType serverEvent, String errorMessage);
}
