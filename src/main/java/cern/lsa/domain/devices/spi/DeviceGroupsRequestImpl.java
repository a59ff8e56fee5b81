/*
 * Read-only request for device groups, backed by the attribute map passed to the constructor. Each
 * getter looks up one of the key constants through AbstractPropertiesHolder. The map is expected
 * to hold an Accelerator, a String pattern, and sets of String names and DeviceGroupType values
 * under those keys.
 */
package cern.lsa.domain.devices.spi;

import cern.accsoft.commons.domain.Accelerator;
import cern.lsa.domain.commons.spi.AbstractPropertiesHolder;
import cern.lsa.domain.devices.DeviceGroupType;
import cern.lsa.domain.devices.DeviceGroupsRequest;

import java.util.Map;
import java.util.Set;

public class DeviceGroupsRequestImpl extends AbstractPropertiesHolder implements DeviceGroupsRequest {

  private static final long serialVersionUID = 1L;

  /**
   * Keys are prefixed with the class name, as PropertiesRequestBuilder does for its request keys.
   */
  public static final String ACCELERATOR = "DeviceGroupsRequestImpl.accelerator";
  public static final String DEVICE_GROUP_NAME_PATTERN = "DeviceGroupsRequestImpl.deviceGroupNamePattern";
  public static final String DEVICE_GROUP_NAMES = "DeviceGroupsRequestImpl.deviceGroupNames";
  public static final String DEVICE_GROUP_TYPES = "DeviceGroupsRequestImpl.deviceGroupTypes";

  public DeviceGroupsRequestImpl(Map<String, Object> attributes) {
    super(attributes);
  }

  @Override
  public Accelerator getAccelerator() {
    return getProperty(ACCELERATOR);
  }

  @Override
  public String getDeviceGroupNamePattern() {
    return getProperty(DEVICE_GROUP_NAME_PATTERN);
  }

  @Override
  public Set<String> getDeviceGroupNames() {
    return getPropertyAsSet(DEVICE_GROUP_NAMES, String.class);
  }

  @Override
  public Set<DeviceGroupType> getDeviceGroupTypes() {
    return getPropertyAsSet(DEVICE_GROUP_TYPES, DeviceGroupType.class);
  }

}
