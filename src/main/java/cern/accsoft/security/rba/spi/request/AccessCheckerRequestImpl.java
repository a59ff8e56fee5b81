/*
 * Access-check request whose package-private setters each store one value in the inherited params
 * map under a RequestParameterType key: TOKEN, CLASS, DEVICE, PROPERTY or OPERATION. Code outside
 * this package fills it through AccessCheckerRequestBuilder.
 */
package cern.accsoft.security.rba.spi.request;

import cern.accsoft.security.rba.RBAToken;
import cern.accsoft.security.rba.request.AccessCheckerRequest;
import cern.accsoft.security.rba.request.RequestParameterType;

public class AccessCheckerRequestImpl extends AccessCheckerRequest {

    void setToken(final RBAToken token) {
        params.put(RequestParameterType.TOKEN, token);
    }

    void setDeviceClass(final String deviceClass) {
        params.put(RequestParameterType.CLASS, deviceClass);
    }

    void setDevice(final String device) {
        params.put(RequestParameterType.DEVICE, device);
    }

    void setProperty(final String property) {
        params.put(RequestParameterType.PROPERTY, property);
    }

    void setOperation(final String operation) {
        params.put(RequestParameterType.OPERATION, operation);
    }

}
