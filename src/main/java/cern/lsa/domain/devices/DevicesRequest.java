package cern.lsa.domain.devices;

import cern.accsoft.commons.domain.Accelerator;
import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;
import cern.accsoft.commons.domain.zones.AcceleratorZone;

import java.util.Set;

/**
 * This interface is definition of the request parameter for the devices
 */
public interface DevicesRequest {

    // Devices criteria

    /**
     * @return the accelerator.
     */
    Accelerator getAccelerator();

    /**
     * @return the accelerator zones in which the devices should be found.
     */
    Set<AcceleratorZone> getAcceleratorZones();

    /**
     * @return the names of devices to be found as Set. A Null value means no criterion
     */
    Set<String> getDeviceNames();

    /**
     * @return the device name pattern to be found. A device name pattern could contain (*) and (?) ie. "TL.BT.1*"
     */
    String getDeviceNamePattern();

    /**
     * @return the particle transfers of the devices to be found as Set. A Null value means no criterion
     */
    Set<ParticleTransfer> getParticleTransfers();

    // Devices type criteria

    /**
     * @return the device type names of the devices to be found as Set. A Null value means no criterion
     */
    Set<String> getDeviceTypeNames();

    /**
     * @return the device type versions of the devices to be found as Set. A Null value means no criterion
     */
    Set<DeviceTypeVersion> getDeviceTypeVersions();

    /**
     * @return the type pattern to be found. A device type name pattern could contain (*) and (?) ie. "B_B_P* or D(I|D)"
     */
    String getDeviceTypeNamePattern();

    /**
     * The single meta type the devices' type must have. It is one value rather than a Set, so one
     * request cannot ask for several meta types. DevicesRequestBuilder.setMetaType stores whatever
     * it is given, including null, under its own key.
     */
    DeviceMetaTypeEnum getMetaType();

    // Devices attribute criteria

    /**
     * @return if the devices have to be multiplexed.
     */
    Boolean isMultiplexed();

    /**
     * @return the device group ids of the devices to be found as Set. A Null value means no criterion
     */
    Set<Long> getDeviceGroupIds();

    /**
     * @return the device group names of the devices to be found as Set. A Null value means no criterion
     */
    Set<String> getDeviceGroupNames();

    /**
     * @return the element name to find devices linked to. A Null value means no criterion
     */
    String getElementName();

    /**
     * @return the device aliases of the devices to be found as Set. A Null value means no criterion
     */
    Set<String> getDeviceAliases();

    /**
     * @return the fecNames of the devices to be found as Set. A Null value means no criterion
     */
    Set<String> getFecNames();

    /**
     * @return whether to return devices existing in LSA only or null if both existing in LSA and external.
     */
    Boolean existInLsaOnly();

}
