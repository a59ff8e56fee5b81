/*
 * Fluent builder for access-map requests sent to the "MapServlet" suffix. The constructor sets
 * verbose to false and version to "2.0.0". Token, command and parameter have no defaults, so
 * buildRequest rejects the request until all three are set, then defers to RequestBuilder. Each
 * setter writes into the AccessMapRequestImpl created in the constructor and returns this.
 */
package cern.accsoft.security.rba.spi.request;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.security.rba.RBAToken;
import cern.accsoft.security.rba.authorization.AccessMapCommand;
import cern.accsoft.security.rba.request.AccessMapRequest;
import cern.accsoft.security.rba.request.RequestBuilder;

public class AccessMapRequestBuilder extends RequestBuilder<AccessMapRequest> {

    private static final String ACCESS_MAP_SERVLET_SUFFIX = "MapServlet";
    private static final boolean DEFAULT_VERBOSE = false;

    private AccessMapRequestBuilder() {
        super(new AccessMapRequestImpl());

        setServletSuffix(ACCESS_MAP_SERVLET_SUFFIX);

        setVerbose(DEFAULT_VERBOSE);

        setVersion("2.0.0");
    }

    public static AccessMapRequestBuilder newInstance() {
        return new AccessMapRequestBuilder();
    }
    
    @Override
    public AccessMapRequest buildRequest() {
        Assert.notNull(request.getToken(), "Token is null");
        Assert.notNull(request.getCommand(), "Command is null");
        Assert.notNull(request.getParameter(), "Parameter name is null");

        return super.buildRequest();
    }

    public AccessMapRequestBuilder setToken(final RBAToken token) {
        ((AccessMapRequestImpl) request).setToken(token);

        return this;
    }

    /**
     * The command ends up under the BUILD parameter key of the request.
     */
    public AccessMapRequestBuilder setCommand(final AccessMapCommand command) {
        ((AccessMapRequestImpl) request).setCommand(command);

        return this;
    }

    public AccessMapRequestBuilder setParameter(final String parameter) {
        ((AccessMapRequestImpl) request).setParameter(parameter);

        return this;
    }

}
