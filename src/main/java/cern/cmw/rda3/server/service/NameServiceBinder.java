package cern.cmw.rda3.server.service;

import cern.cmw.rda3.common.exception.NameServiceException;
import cern.cmw.rda3.common.info.RemoteHostInfo;

/**
 * <p>
 * NameServiceBinder interface.
 * </p>
 * 
 */
public interface NameServiceBinder {

    /**
     * First binding when the core is ready to start accepting communications. The implementation must do the binding
     * synchronously. After the method is executed the server must be accessible by the client through the name service.
     * 
     * @param serverInfo
     *            a {@link cern.cmw.rda3.common.info.RemoteHostInfo} object.
     * @throws cern.cmw.rda3.common.exception.NameServiceException
     *             if any.
     */
    void bindServer(RemoteHostInfo serverInfo) throws NameServiceException;
}
