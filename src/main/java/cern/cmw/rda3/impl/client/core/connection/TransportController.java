package cern.cmw.rda3.impl.client.core.connection;

import cern.cmw.rda3.common.exception.RdaException;
import cern.cmw.rda3.common.info.RemoteHostInfo;
import cern.cmw.rda3.common.request.Request;
import cern.cmw.rda3.impl.common.scheduler.TaskExecutor;

/**
 * Abstracts out all operations to create and control the transport protocol
 */
public interface TransportController {

    /**
     * Sets the task executor which will be used to execute request callbacks
     *
     * @param executor the task executor
     */
    void setTaskExecutor(TaskExecutor executor);

    /**
     * Returns the server info which caused creation of the transport
     *
     * @return server info
     */
    RemoteHostInfo getServerInfo();

    /**
     * Initiates the transport connection.
     */
    void connect();

    /**
     * Sends a request using the underlying transport.
     *
     * @param request the request to send.
     */
    void send(Request request);

    /**
     * Creates the transport which will be used for communication.
     *
     * @throws RdaException if the transport creation fails.
     */
    void createTransport() throws RdaException;

    /**
     * Closes the transport which is used for communication.
     */
    void closeTransport();
}
