package cern.lsa.client;

import cern.lsa.domain.devices.Device;
import cern.lsa.domain.devices.DevicesRequest;

import java.util.Set;

/**
 * Gives access to the devices known to LSA.
 */
public interface DeviceService {

    /**
     * @param request the criteria the devices must meet
     * @return the devices meeting the request
     */
    Set<Device> findDevices(DevicesRequest request);
}
