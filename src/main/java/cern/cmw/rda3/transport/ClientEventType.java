package cern.cmw.rda3.transport;

/**
 * The ClientEventType enumeration is used to notify the client of events on the connection with the server.
 */

public enum ClientEventType {
	/** The connection with the server has been established. */
	CLIENT_CONNECTED,
	/** The connection with the server has been closed. */
	CLIENT_CLOSED
}
