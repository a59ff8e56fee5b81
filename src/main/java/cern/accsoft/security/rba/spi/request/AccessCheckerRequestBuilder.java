/*
 * Fluent builder for access-check requests. newInstance creates an empty AccessCheckerRequestImpl,
 * each setter writes one parameter into it and returns the builder for chaining, and buildRequest
 * checks the required parameters before delegating to RequestBuilder. The constructor sets the
 * "access-check" servlet suffix and fills device class, device, property and operation with empty
 * strings, so the token is the only parameter that must be supplied for buildRequest to pass.
 */
package cern.accsoft.security.rba.spi.request;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.security.rba.RBAToken;
import cern.accsoft.security.rba.request.AccessCheckerRequest;
import cern.accsoft.security.rba.request.RequestBuilder;

public class AccessCheckerRequestBuilder extends RequestBuilder<AccessCheckerRequest> {

    private static final String ACCESS_CHECKER_SERVLET_SUFFIX = "access-check";
    /**
     * The empty-string defaults make these four parameters non-null from the start; setting one of
     * them to null later makes buildRequest reject the request.
     */
    private static final String DEFAULT_DEVICE_CLASS = "";
    private static final String DEFAULT_DEVICE = "";
    private static final String DEFAULT_PROPERTY = "";
    private static final String DEFAULT_OPERATION = "";

    private AccessCheckerRequestBuilder() {
        super(new AccessCheckerRequestImpl());

        setServletSuffix(ACCESS_CHECKER_SERVLET_SUFFIX);

        setDeviceClass(DEFAULT_DEVICE_CLASS);
        setDevice(DEFAULT_DEVICE);
        setProperty(DEFAULT_PROPERTY);
        setOperation(DEFAULT_OPERATION);
    }

    public static AccessCheckerRequestBuilder newInstance() {
        return new AccessCheckerRequestBuilder();
    }

    /**
     * The token has no default, so a builder on which setToken was never called is rejected here.
     */
    @Override
    public AccessCheckerRequest buildRequest() {
        Assert.notNull(request.getToken(), "Token is null");
        Assert.notNull(request.getDeviceClass(), "Device class name is null");
        Assert.notNull(request.getDevice(), "Device name is null");
        Assert.notNull(request.getProperty(), "Property is null");
        Assert.notNull(request.getOperation(), "Operation is null");

        return super.buildRequest();
    }

    /**
     * The cast holds because the constructor always passes an AccessCheckerRequestImpl to super.
     */
    public AccessCheckerRequestBuilder setToken(final RBAToken token) {
        ((AccessCheckerRequestImpl) request).setToken(token);

        return this;
    }

    public AccessCheckerRequestBuilder setDeviceClass(final String deviceClass) {
        ((AccessCheckerRequestImpl) request).setDeviceClass(deviceClass);

        return this;
    }

    public AccessCheckerRequestBuilder setDevice(final String device) {
        ((AccessCheckerRequestImpl) request).setDevice(device);

        return this;
    }

    public AccessCheckerRequestBuilder setProperty(final String property) {
        ((AccessCheckerRequestImpl) request).setProperty(property);

        return this;
    }

    public AccessCheckerRequestBuilder setOperation(final String operation) {
        ((AccessCheckerRequestImpl) request).setOperation(operation);

        return this;
    }

}
