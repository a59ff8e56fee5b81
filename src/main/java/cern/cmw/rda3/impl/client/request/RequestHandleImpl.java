/*
 * Client-facing handle for a request. It reads the access point name and request context live from
 * the header and body, and holds a key derived once from the request id.
 */
package cern.cmw.rda3.impl.client.request;

import cern.cmw.rda3.client.core.RequestHandle;
import cern.cmw.rda3.common.data.RequestContext;
import cern.cmw.rda3.common.request.Request;

/**
 * Object used for setting of operation context per request.
 */
public class RequestHandleImpl implements RequestHandle {
    private final Request request;
    private final String key;

    public RequestHandleImpl(Request request) {
        this.request = request;
        // Built once in the constructor; for id 42 the key is RDA3:42.
        this.key = "RDA3:" + request.getHeader().getId();
    }

    public Request getRequest() {
        return this.request;
    }

    @Override
    public String toString() {
        // For this class the output reads like RequestHandleImpl[key=RDA3:42; accessPoint=...;
        // context=...].
        return getClass().getSimpleName()
                + String.format("[key=%s; accessPoint=%s; context=%s]", getKey(), getAccessPointName(), getContext());
    }

    @Override
    public RequestContext getContext() {
        return request.getBody().getRequestContext();
    }

    @Override
    public String getAccessPointName() {
        return request.getHeader().getAccessPointName();
    }

    @Override
    public String getKey() {
        return key;
    }
}
