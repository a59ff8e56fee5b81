package cern.cmw.rda.server;

import cern.cmw.Data;
import cern.cmw.IOError;
import cern.cmw.adm.ClientInformation;
import cern.cmw.corba.rda.Reply;
import cern.cmw.corba.rda.ReplyType;
import cern.cmw.rda.corba.Converter;

import org.slf4j.Logger;

/**
 * Receives notifications about value changes.
 */
public class ValueChangeListener {

    private final int requestId;
    private final IOPoint iop;
    private final boolean onChange;
    private final ClientConnection client;
    private final String id;

    /**
     * Creates the listener object.
     * @param iop the monitored IOPoint.
     * @param onChange true if only changed values are to be sent.
     * @param client client receiving notifications.
     * @param requestId client request id.
     */
    ValueChangeListener(IOPoint iop, boolean onChange, ClientConnection client, int requestId) {
	this.requestId = requestId;
	this.iop = iop;
	this.onChange = onChange;
	this.client = client;
	// Client id plus request id; for example, client id X and request 3 give "X#3".
	id = client.getId() + "#" + requestId;
	Logger log = DeviceServerBase.getSubscriptionsLogger();
	if (onChange) {
	    log.info("new on-change listener " + id);
	} else {
	    log.info("new listener " + id);
	}
    }

    /**
     * The IOPoint.
     * @return IOPoint.
     */
    IOPoint getIOPoint() {
	return iop;
    }
    
    /**
     * Returns event listener ID.
     * @return event listener ID.
     */
    String getId(){
	return id;
    }

    /**
     * Issues valueUpdated notification towards listener.
     * @param hasChanged true if the new value differs from the old one
     */
    public void valueUpdated(Data oldValue, Data newValue, boolean hasChanged) {
	// On-change listeners drop updates not flagged as changed; other listeners get every update.
	if (onChange && !hasChanged) {
	    return;
	}
	Reply reply = new Reply(requestId, ReplyType.VALUE, Converter.toCorba(newValue));
	client.notify(reply);
    }

    /**
     * Issues ioFailed notification towards listener.
     * @param error the I/O error to report.
     */
    public void ioFailed(IOError error) {
	Reply reply = ClientConnection.toReply(error);
	// The error reply takes this subscription's request id, so the client can match the failure to
	// its monitor request.
	reply.id = requestId;
	client.notify(reply);
    }
    
    public ClientInformation getClientInformation(){
	// A new wrapper is built on every call.
	return new ClientInformation(client.getClientInformation());
    }

    /**
     * Is called just before the object is destroyed.
     */
    @Override
    protected void finalize() {
	// Only logs; it runs whenever the JVM collects the object, with no guaranteed timing.
	Logger log = DeviceServerBase.getSubscriptionsLogger();
	log.info("finalizing listener " + id);
    }
}
