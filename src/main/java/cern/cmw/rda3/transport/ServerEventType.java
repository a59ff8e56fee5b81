package cern.cmw.rda3.transport;

/**
 * The ServerEventType enumeration is used to notify the server of events on the connection with a client.
 */

public enum ServerEventType {
	/** The connection with a client has been established. */
	SERVER_CONNECTED,
	/** The connection with a client has been closed. */
	SERVER_CLOSED
}
