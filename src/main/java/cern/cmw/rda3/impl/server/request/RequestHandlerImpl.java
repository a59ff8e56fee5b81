/*
 * Wraps an incoming request together with the session it arrived on and answers every accessor by
 * reading the wrapped request's header or body on each call, so nothing is cached and all values
 * track the request object.
 */
package cern.cmw.rda3.impl.server.request;

import cern.cmw.rda3.common.data.RequestContext;
import cern.cmw.rda3.common.request.Request;
import cern.cmw.rda3.impl.server.connection.session.SessionHandler;

/**
 * Basic request implementation as used by RDA3 server.
 */
public class RequestHandlerImpl implements RequestHandler {
    private final SessionHandler session;
    private final Request request;

    /**
     * Constructor.
     *
     * @param session session
     * @param request request
     */
    public RequestHandlerImpl(SessionHandler session, Request request) {
        this.session = session;
        this.request = request;
    }

    @Override
    public long getId() {
        // The id comes from the request header, so two wrappers built around the same request
        // report the same id.
        return request.getHeader().getId();
    }

    @Override
    public SessionHandler getSession() {
        return session;
    }

    @Override
    public Request getRequest() {
        return request;
    }

    @Override
    public RequestContext getContext() {
        // Unlike the name accessors, which read the header, the context is taken from the request
        // body.
        return request.getBody().getRequestContext();
    }

    @Override
    public String getAccessPointName() {
        return request.getHeader().getAccessPointName();
    }

    @Override
    public String getDeviceName() {
        return request.getHeader().getDeviceName();
    }

    @Override
    public String getPropertyName() {
        return request.getHeader().getPropertyName();
    }
}
