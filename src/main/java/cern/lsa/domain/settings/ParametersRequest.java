/*
 * Criteria for selecting parameters: accelerator, names, zones, particle transfers, types, groups,
 * devices, properties, a name pattern and value types. The flag getters return Boolean, so each
 * flag can be null as well as true or false.
 */
package cern.lsa.domain.settings;

import cern.accsoft.commons.domain.Accelerator;
import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;
import cern.accsoft.commons.domain.zones.AcceleratorZone;
import cern.accsoft.commons.value.Type;
import cern.lsa.domain.devices.Device;

import java.util.Set;

public interface ParametersRequest {

    Accelerator getAccelerator();

    Set<String> getParameterNames();

    Set<AcceleratorZone> getAcceleratorZones();

    Set<ParticleTransfer> getParticleTransfers();

    Set<String> getParameterTypeNames();

    Set<String> getParameterGroups();

    Set<String> getDeviceNames();

    Set<Device> getDevices();

    Set<String> getPropertyNames();

    Boolean isMultiplexed();

    Boolean isVirtual();

    Boolean isWritable();

    Boolean isReadable();

    String getParameterNamePattern();

    Boolean isCritical();

    Set<Type> getValueTypes();

}
