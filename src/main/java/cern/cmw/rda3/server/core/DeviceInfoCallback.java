package cern.cmw.rda3.server.core;

import cern.cmw.rda3.common.exception.ServerException;

/**
 * <p>
 * DeviceInfoCallback interface.
 * </p>
 * 
 */
public interface DeviceInfoCallback {

    /**
     * Returns the device class of the given device.
     * 
     * @param deviceName
     *            a {@link java.lang.String} object.
     * @return a {@link java.lang.String} object.
     * @throws cern.cmw.rda3.common.exception.ServerException
     *             if any.
     */
    String getDeviceClass(String deviceName) throws ServerException;

}
