/*
 * Read-only view of a device: where it sits (accelerator, zone, position), what it is (a type
 * reached through a type version), which groups it belongs to, where it runs, and its lifecycle
 * state.
 */
package cern.lsa.domain.devices;

import cern.accsoft.commons.domain.Accelerator;
import cern.accsoft.commons.domain.zones.AcceleratorZone;
import cern.accsoft.commons.util.Named;
import cern.lsa.domain.commons.IdentifiedEntity;

import java.util.Set;

public interface Device extends Named, IdentifiedEntity, Comparable<Device> {

    enum DeviceState {
        OPERATIONAL, EXPERT, DEVELOPMENT, OBSOLETE
    }

    AcceleratorZone getAcceleratorZone();

    String getDescription();

    DeviceTypeVersion getDeviceTypeVersion();

    DeviceType getDeviceType();

    boolean isMultiplexed();

    /**
     * Group names rather than group objects; DeviceFilter and Devices match devices by these
     * names.
     */
    Set<String> getDeviceGroups();

    String getFecName();

    String getServerName();

    String getAlias();

    Accelerator getAccelerator();

    double getPosition();

    int getSortOrder();

    DeviceState getState();
}
