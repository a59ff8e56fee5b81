/*
 * Public-key request whose package-private setters store device class, device, property and role
 * in the inherited params map under CLASS, DEVICE, PROPERTY and MCS_ROLE.
 */
package cern.accsoft.security.rba.spi.request;

import cern.accsoft.security.rba.request.McsKeyRequest;
import cern.accsoft.security.rba.request.RequestParameterType;

public class McsKeyRequestImpl extends McsKeyRequest {

    void setDeviceClass(final String deviceClass) {
        params.put(RequestParameterType.CLASS, deviceClass);
    }

    void setDevice(final String device) {
        params.put(RequestParameterType.DEVICE, device);
    }

    void setProperty(final String property) {
        params.put(RequestParameterType.PROPERTY, property);
    }

    void setMCSRole(final String role) {
        params.put(RequestParameterType.MCS_ROLE, role);
    }
}
