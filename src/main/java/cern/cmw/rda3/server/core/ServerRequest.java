package cern.cmw.rda3.server.core;

import cern.cmw.rda3.common.data.RequestContext;
import cern.cmw.rda3.server.connection.Session;

/**
 * Data common to get and set requests. The id correlates the reply with the request.
 */
public interface ServerRequest {

    /**
     * Request id i.e. correlation id. Server wide unique.
     * 
     * @return server wide unique id
     */
    long getId();

    /**
     * Originating session
     * 
     * @return session
     */
    Session getSession();

    /**
     * <p>
     * getAccessPointName.
     * </p>
     * 
     * @return a {@link java.lang.String} object.
     */
    String getAccessPointName();

    /**
     * <p>
     * getDeviceName.
     * </p>
     * 
     * @return a {@link java.lang.String} object.
     */
    String getDeviceName();

    /**
     * <p>
     * getPropertyName.
     * </p>
     * 
     * @return a {@link java.lang.String} object.
     */
    String getPropertyName();

    /**
     * <p>
     * getContext.
     * </p>
     * 
     * @return a {@link cern.cmw.rda3.common.data.RequestContext} object.
     */
    RequestContext getContext();

}
