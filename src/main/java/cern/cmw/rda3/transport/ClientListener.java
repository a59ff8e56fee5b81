package cern.cmw.rda3.transport;

/**
 * The ClientListener interface is used by a Client to send 
 * back any reply from the server.
 */

public interface ClientListener {
	/**
	 * Called when a reply is received from the server to a previously sent request.
	 * @param replyMessage The received reply message.
	 */
	void onReplyReceived(Message replyMessage);
	
	/**
	 * Called when an error is received from the server.
	 * @param requestMessage The corresponding request message.
	 * @param errorMessage The transport error message.
	 */
	void onRequestError(Message requestMessage, String errorMessage);
	
	/**
	 * Called to inform the client of events on the connection with the server.
	 * @param clientEvent The client event type.
	 * @param errorMessage The error message in case of CLIENT_CLOSED (tracing purposes only).
	 */
	void onTransportEvent(ClientEventType clientEvent, String errorMessage);
}
