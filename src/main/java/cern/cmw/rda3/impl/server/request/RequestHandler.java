package cern.cmw.rda3.impl.server.request;

import cern.cmw.rda3.common.request.Request;
import cern.cmw.rda3.impl.server.connection.session.SessionHandler;
import cern.cmw.rda3.server.core.ServerRequest;

/**
 * Request which allows access to client session.
 */
public interface RequestHandler extends ServerRequest {
    /**
     * @return session on which this request arrived
     */
    @Override
    SessionHandler getSession();

    /**
     * @return originating request
     */
    Request getRequest();

}
