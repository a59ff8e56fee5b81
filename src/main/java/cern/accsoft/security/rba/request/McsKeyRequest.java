/*
 * Reads the device class, device, property and MCS role strings from the shared parameter map,
 * returning null for any key that was not set.
 */
package cern.accsoft.security.rba.request;

public abstract class McsKeyRequest extends AbstractRequest {

    public String getDeviceClass() {
        return (String) this.params.get(RequestParameterType.CLASS);
    }

    public String getDevice() {
        return (String) this.params.get(RequestParameterType.DEVICE);
    }

    public String getProperty() {
        return (String) this.params.get(RequestParameterType.PROPERTY);
    }

    public String getMCSRole() {
        return (String) this.params.get(RequestParameterType.MCS_ROLE);
    }
}
