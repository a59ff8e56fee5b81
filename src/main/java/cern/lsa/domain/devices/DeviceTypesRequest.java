package cern.lsa.domain.devices;

import cern.accsoft.commons.domain.Accelerator;

import java.util.Set;

/**
 * A request for device types, restricted by accelerator, device type names, a device type name pattern, a device type
 * version number and device type implementations, or asking for all types.
 */
public interface DeviceTypesRequest {

    Accelerator getAccelerator();

    /**
     * When true, all types are asked for, rather than only those matching the restrictions below.
     */
    boolean getAllTypesRequested();

    Set<String> getDeviceTypeNames();

    String getDeviceTypeNamePattern();

    DeviceTypeVersionNumber getDeviceTypeVersionNumber();

    Set<DeviceTypeImplementation> getDeviceTypeImplementations();
}
