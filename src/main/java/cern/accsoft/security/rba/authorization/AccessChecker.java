package cern.accsoft.security.rba.authorization;

import cern.accsoft.security.rba.RBAToken;
import cern.accsoft.security.rba.request.AccessCheckerRequest;
import cern.accsoft.security.rba.request.ServerRequestInvoker;
import cern.accsoft.security.rba.spi.request.AccessCheckerRequestBuilder;
import cern.accsoft.security.rba.spi.request.ServerRequestInvokerImpl;

import java.nio.charset.StandardCharsets;

/**
 * Stateless: each check builds a fresh request and a fresh invoker.
 */
public class AccessChecker {

    /**
     * Only this exact UTF-8 server reply counts as granted; any other body means denied.
     */
    private static final String RESP_AUTH_GRANTED = "true";

    public AccessChecker() {
    }

    /**
     * Returns <code>true</code> if the given RBA token is a valid and there is an authorisation for the given
     * operation on a given device.
     *
     * @param token       A valid RBA token to be checked.
     * @param deviceClass The device class for which the access is asked.
     * @param deviceName  The device name for which the access is asked.
     * @param property    The device property for which the access is asked.
     * @param operation   The property operation for which the access is asked.
     * @return <code>true</code> if the request is authorised.
     * @throws AccessException if anything goes wrong.
     */
    public boolean isAuthorized(RBAToken token, String deviceClass, String deviceName, String property, String operation)
            throws AccessException {

        AccessCheckerRequestBuilder requestBuilder = AccessCheckerRequestBuilder.newInstance();
        requestBuilder.setToken(token);
        requestBuilder.setDeviceClass(deviceClass);
        requestBuilder.setDevice(deviceName);
        requestBuilder.setProperty(property);
        requestBuilder.setOperation(operation);

        try {
            // Building and invoking sit inside the try so every failure, checked or not, surfaces
            // as AccessException.
            AccessCheckerRequest request = requestBuilder.buildRequest();
            ServerRequestInvoker requestInvoker = new ServerRequestInvokerImpl();

            String response = new String(requestInvoker.invokeRequest(request), StandardCharsets.UTF_8);
            // Compared with the constant on the left, so a null reply yields false instead of
            // throwing.
            return RESP_AUTH_GRANTED.equals(response);
        } catch (Exception ex) {
            throw new AccessException(ex);
        }
    }

    /**
     * Returns <code>true</code> if the given RBA token is a valid and there is an authorisation for the given
     * operation on a given device.
     *
     * @param token       A valid RBA token to be checked.
     * @param deviceClass The device class for which the access is asked.
     * @param property    The device property for which the access is asked.
     * @param operation   The property operation for which the access is asked.
     * @return <code>true</code> if the request is authorised.
     * @throws AccessException if anything goes wrong.
     */
    public boolean isAuthorized(RBAToken token, String deviceClass, String property, String operation)
            throws AccessException {

        // The empty name stands for a class-wide check rather than one for a named device.
        String deviceName = "";

        return this.isAuthorized(token, deviceClass, deviceName, property, operation);
    }
}
