/*
 * Wraps one server transport so that messages can be sent to the client until the transport is
 * reset. The id is captured once at construction and stays readable after reset. Sending and
 * resetting share one lock, so a reset never interleaves with a send in progress.
 */
package cern.cmw.rda3.impl.server.connection.transport;

import cern.accsoft.commons.util.Assert;
import cern.cmw.rda3.common.exception.TransportException;
import cern.cmw.rda3.transport.Message;
import cern.cmw.rda3.transport.ServerTransport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransportWrapperImpl implements TransportWrapper {
    private static final Logger LOGGER = LoggerFactory.getLogger(TransportWrapperImpl.class);

    private final String id;
    private ServerTransport transport;
    /**
     * Guards every read and write of transport, which resetTransport sets to null.
     */
    private final Object transportMutex;

    public TransportWrapperImpl(ServerTransport promiscuousServerTransport) {
        // A null transport is rejected here, so id is always taken from a real transport.
        Assert.notNull(promiscuousServerTransport);

        id = promiscuousServerTransport.getId();
        transport = promiscuousServerTransport;
        transportMutex = new Object();
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void send(Message message) {
        try {
            synchronized (transportMutex) {
                // After resetTransport the message is silently dropped rather than raising an
                // error.
                if (transport != null) {
                    transport.send(message);
                }
            }
        } catch (TransportException ex) {
            LOGGER.error("Transport exception during sending message to client: " + id, ex);
        }
    }

    @Override
    public void resetTransport() {
        synchronized (transportMutex) {
            transport = null;
        }
    }
}
