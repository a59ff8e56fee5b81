/*
 * Fluent builder for requests to the "mcs-public-key" servlet suffix. A request names its key in
 * one of two ways: by device class, device and property, or by a role set through setMCSRole,
 * never both. Setters write into the McsKeyRequestImpl created in the constructor and return this.
 */
package cern.accsoft.security.rba.spi.request;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.security.rba.request.McsKeyRequest;
import cern.accsoft.security.rba.request.RequestBuilder;

public class McsKeyRequestBuilder extends RequestBuilder<McsKeyRequest> {

    private static final String MCS_PUBLIC_KEY_SERVLET_SUFFIX = "mcs-public-key";

    private McsKeyRequestBuilder() {
        super(new McsKeyRequestImpl());

        setServletSuffix(MCS_PUBLIC_KEY_SERVLET_SUFFIX);
    }

    public static McsKeyRequestBuilder newInstance() {
        return new McsKeyRequestBuilder();
    }

    /**
     * Whether a role is set picks the mode. With no role, device class, device and property must
     * all have text. With a role, the role must have text and the other three must be null. For
     * example, a role set together with a device fails the null check on the device.
     */
    @Override
    public McsKeyRequest buildRequest() {
        if (request.getMCSRole() == null) {
            Assert.hasText(request.getDeviceClass(), "Device class name is null/empty");
            Assert.hasText(request.getDevice(), "Device name is null/empty");
            Assert.hasText(request.getProperty(), "Property name is null/empty");
        } else {
            Assert.hasText(request.getMCSRole(), "MCS role name is null/empty");
            Assert.isNull(request.getDeviceClass(), "Device class should be null, when MCS role is specified");
            Assert.isNull(request.getDevice(), "Device name should be null, when MCS role is specified");
            Assert.isNull(request.getProperty(), "Property name should be null, when MCS role is specified");
        }

        return super.buildRequest();
    }

    public McsKeyRequestBuilder setDeviceClass(final String deviceClass) {
        ((McsKeyRequestImpl) request).setDeviceClass(deviceClass);

        return this;
    }

    public McsKeyRequestBuilder setDevice(final String device) {
        ((McsKeyRequestImpl) request).setDevice(device);

        return this;
    }

    public McsKeyRequestBuilder setProperty(final String property) {
        ((McsKeyRequestImpl) request).setProperty(property);

        return this;
    }

    public McsKeyRequestBuilder setMCSRole(final String role) {
        ((McsKeyRequestImpl) request).setMCSRole(role);

        return this;
    }

}
