package cern.lsa.domain.cern.devices;

import cern.lsa.domain.devices.Device;
import cern.lsa.domain.devices.DeviceTypeImplementation;
import cern.lsa.domain.devices.DeviceTypeVersion;

/**
 * Class for CERN specific representations of devices.
 */
public class CernDevices {

    // Device type name prefix of FGC devices
    private static final String FGC_DEVICE_TYPE_NAME_PREFIX = "FGC_";
    
    /**
     * Fails with NullPointerException if the device, its version or its type is missing.
     */
    public static boolean isFgc(Device device) {
        DeviceTypeVersion version = device.getDeviceTypeVersion();
        String deviceTypeName = version.getDeviceType().getName();
        // Both conditions must hold: a hardware implementation and an FGC_ type name prefix,
        // compared case-sensitively.
        return DeviceTypeImplementation.HARDWARE.equals(version.getImplementation()) && deviceTypeName.startsWith(FGC_DEVICE_TYPE_NAME_PREFIX);
    }
}
