/*
 * Read-only view of a device search request, backed by a string-keyed attribute map that is passed
 * to the constructor and held by AbstractPropertiesHolder. Each public constant names one map key,
 * and each getter reads the value under its key. A getter either casts a single value or asks
 * getPropertyAsSet for a typed set. Nothing here checks the map, so whoever builds it decides
 * which criteria are present. A single value of the wrong type shows up as a ClassCastException
 * when its getter casts it.
 */
package cern.lsa.domain.devices.spi;

import cern.accsoft.commons.domain.Accelerator;
import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;
import cern.accsoft.commons.domain.zones.AcceleratorZone;
import cern.lsa.domain.commons.spi.AbstractPropertiesHolder;
import cern.lsa.domain.devices.DeviceMetaTypeEnum;
import cern.lsa.domain.devices.DeviceTypeVersion;
import cern.lsa.domain.devices.DevicesRequest;

import java.util.Map;
import java.util.Set;

public class DevicesRequestImpl extends AbstractPropertiesHolder implements DevicesRequest {
    private static final long serialVersionUID = 1L;

    /**
     * Keys for the attribute map. Each getter below reads exactly one of these strings, so a value
     * stored under any other string is never seen by that getter.
     */
    public static final String ACCELERATOR = "DevicesRequestImpl.accelerator";
    public static final String ACCELERATOR_ZONES = "DevicesRequestImpl.accZones";
    public static final String PARTICLE_TRANSFERS = "DevicesRequestImpl.particleTransfers";
    public static final String DEVICE_TYPE_NAMES = "DevicesRequestImpl.deviceTypeNames";
    public static final String DEVICE_TYPE_NAME_PATTERN = "DevicesRequestImpl.deviceTypeNamePattern";
    public static final String META_TYPE = "DevicesRequestImpl.metaType";
    public static final String DEVICE_NAMES = "DevicesRequestImpl.deviceNames";
    public static final String DEVICE_NAME_PATTERN = "DevicesRequestImpl.deviceNamePattern";
    public static final String MULTIPLEXED = "DevicesRequestImpl.multiplexed";
    public static final String DEVICE_GROUP_IDS = "DevicesRequestImpl.deviceGroupIds";
    public static final String DEVICE_GROUP_NAMES = "DevicesRequestImpl.deviceGroupNames";
    public static final String ELEMENT_NAME = "DevicesRequestImpl.elementName";
    public static final String DEVICE_ALIAS = "DevicesRequestImpl.deviceAlias";
    public static final String FEC_NAMES = "DevicesRequestImpl.fecNames";
    public static final String DEVICE_TYPE_VERSIONS = "DeviceRequestImpl.deviceTypeVersions";
    public static final String EXIST_IN_LSA_ONLY = "DeviceRequestImpl.existInLsaOnly";

    /**
     * Does no validation, and the class has no setters, so every criterion comes from this map.
     */
    public DevicesRequestImpl(Map<String, Object> attributes) {
        super(attributes);
    }

    @Override
    public Accelerator getAccelerator() {
        return (Accelerator) getProperty(ACCELERATOR);
    }

    @Override
    public Set<AcceleratorZone> getAcceleratorZones() {
        return getPropertyAsSet(ACCELERATOR_ZONES, AcceleratorZone.class);
    }

    @Override
    public Set<String> getDeviceNames() {
        return getPropertyAsSet(DEVICE_NAMES, String.class);
    }

    @Override
    public String getDeviceNamePattern() {
        return (String) getProperty(DEVICE_NAME_PATTERN);
    }

    @Override
    public Set<ParticleTransfer> getParticleTransfers() {
        return getPropertyAsSet(PARTICLE_TRANSFERS, ParticleTransfer.class);
    }

    @Override
    public Set<String> getDeviceTypeNames() {
        return getPropertyAsSet(DEVICE_TYPE_NAMES, String.class);
    }

    @Override
    public String getDeviceTypeNamePattern() {
        return (String) getProperty(DEVICE_TYPE_NAME_PATTERN);
    }

    @Override
    public DeviceMetaTypeEnum getMetaType() {
        return (DeviceMetaTypeEnum) getProperty(META_TYPE);
    }

    @Override
    public Boolean isMultiplexed() {
        // The return type is boxed, so the cast passes on whatever getProperty gives, null
        // included, instead of converting it to a primitive.
        return (Boolean) getProperty(MULTIPLEXED);
    }

    @Override
    public Set<Long> getDeviceGroupIds() {
        return getPropertyAsSet(DEVICE_GROUP_IDS, Long.class);
    }

    @Override
    public Set<String> getDeviceGroupNames() {
        return getPropertyAsSet(DEVICE_GROUP_NAMES, String.class);
    }

    @Override
    public String getElementName() {
        return (String) getProperty(ELEMENT_NAME);
    }

    @Override
    public Set<DeviceTypeVersion> getDeviceTypeVersions() {
        return getPropertyAsSet(DEVICE_TYPE_VERSIONS, DeviceTypeVersion.class);
    }

    @Override
    public Set<String> getDeviceAliases() {
        // Reads the DEVICE_ALIAS key but returns a set, so the stored value goes through
        // getPropertyAsSet with String elements, like the other name sets.
        return getPropertyAsSet(DEVICE_ALIAS, String.class);
    }

    @Override
    public Set<String> getFecNames() {
        return getPropertyAsSet(FEC_NAMES, String.class);
    }

    @Override
    public Boolean existInLsaOnly() {
        // Unlike every other getter here, this one passes a fallback value, false, to getProperty.
        // So this criterion has a default of false instead of relying on the map to hold it.
        return (Boolean) getProperty(EXIST_IN_LSA_ONLY, Boolean.valueOf(false));
    }
}
