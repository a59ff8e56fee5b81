package cern.lsa.domain.devices.spi;

import cern.lsa.domain.commons.spi.AbstractPropertiesHolder;
import cern.lsa.domain.devices.DeviceTypeVersion;
import cern.lsa.domain.devices.PropertiesRequest;

import java.util.Map;
import java.util.Set;

/**
 * This class describes the restrictions used to perform a search in getProperties service
 * 
 * @see PropertiesRequest
 */
public class PropertiesRequestImpl extends AbstractPropertiesHolder implements PropertiesRequest {

    /**
     * Generated serial version UID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The key for property names.
     */
    public static final String PROPERTY_NAMES = "PropertiesRequestImpl.propertyNames";
    /**
     * The key for device type names.
     */
    public static final String DEVICE_TYPE_NAMES = "PropertiesRequestImpl.deviceTypeNames";
    /**
     * The key for device type versions.
     */
    public static final String DEVICE_TYPE_VERSIONS = "PropertiesRequestImpl.deviceTypeVersions";

    /**
     * Filters are read from this map under the three keys below; a key that is absent means that
     * filter was not given.
     */
    public PropertiesRequestImpl(Map<String, Object> attributes) {
        super(attributes);
    }

    @Override
    public Set<String> getPropertyNames() {
        return getPropertyAsSet(PROPERTY_NAMES, String.class);
    }

    @Override
    public Set<String> getDeviceTypeNames() {
        return getPropertyAsSet(DEVICE_TYPE_NAMES, String.class);
    }

    /**
     * Read under DEVICE_TYPE_VERSIONS, whose value is prefixed with this class name, so it does
     * not clash with the device-request key.
     */
    @Override
    public Set<DeviceTypeVersion> getDeviceTypeVersions() {
        return getPropertyAsSet(DEVICE_TYPE_VERSIONS, DeviceTypeVersion.class);
    }

}
