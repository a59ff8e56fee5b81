/*
 * Typed reads of the token, device class, device, property and operation parameters; each getter
 * returns null when its key was never set and throws ClassCastException if a value of another type
 * is stored.
 */
package cern.accsoft.security.rba.request;

import cern.accsoft.security.rba.RBAToken;

public abstract class AccessCheckerRequest extends AbstractRequest {

    public RBAToken getToken() {
        return (RBAToken) this.params.get(RequestParameterType.TOKEN);
    }

    public String getDeviceClass() {
        return (String) this.params.get(RequestParameterType.CLASS);
    }

    public String getDevice() {
        return (String) this.params.get(RequestParameterType.DEVICE);
    }

    public String getProperty() {
        return (String) this.params.get(RequestParameterType.PROPERTY);
    }

    public String getOperation() {
        return (String) this.params.get(RequestParameterType.OPERATION);
    }
}
