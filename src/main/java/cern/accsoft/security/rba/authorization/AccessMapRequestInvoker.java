/*
 * Sends access-map requests to the server through one ServerRequestInvokerImpl built with a fixed
 * timeout. buildAccessMap rejects a null request, then delegates with a new
 * AccessMapResponseBuilder, which the invoker uses to turn the reply into an AccessMapResponse.
 */
package cern.accsoft.security.rba.authorization;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.security.rba.request.AccessMapRequest;
import cern.accsoft.security.rba.request.ServerRequestException;
import cern.accsoft.security.rba.request.ServerRequestInvoker;
import cern.accsoft.security.rba.response.AccessMapResponse;
import cern.accsoft.security.rba.spi.request.ServerRequestInvokerImpl;
import cern.accsoft.security.rba.spi.response.AccessMapResponseBuilder;

public class AccessMapRequestInvoker {

    /**
     * Created once per instance and reused by every buildAccessMap call, so all requests share the
     * constructor's timeout.
     */
    private final ServerRequestInvoker requestInvoker;

    /**
     * Create a new Request invoker for AccessMapRequests
     *
     * @param timeout the timeout
     */
    public AccessMapRequestInvoker(int timeout) {
        this.requestInvoker = new ServerRequestInvokerImpl(timeout);
    }

    public AccessMapResponse buildAccessMap(AccessMapRequest request) throws ServerRequestException {
        Assert.notNull(request, "Server request is null.");

        // A new builder is made on each call, so no builder is carried over between requests.
        AccessMapResponseBuilder responseBuilder = AccessMapResponseBuilder.newInstance();

        return this.requestInvoker.invokeRequest(request, responseBuilder);
    }
}
