package cern.cmw.rda3.common.request;

/**
 * Lists possible types (themes) of the requests.
 */
public enum RequestType {
    /**
     * Covers both directions: client requests and the server replies, notifications and events
     * sent back.
     */
    RT_GET,
    RT_SET,
    RT_CONNECT,
    RT_REPLY,
    RT_EXCEPTION,
    RT_SUBSCRIBE,
    RT_UNSUBSCRIBE,
    RT_NOTIFICATION_DATA,
    RT_NOTIFICATION_EXC,
    RT_SUBSCRIBE_EXCEPTION,
    RT_EVENT,
    RT_SESSION_CONFIRM
}
