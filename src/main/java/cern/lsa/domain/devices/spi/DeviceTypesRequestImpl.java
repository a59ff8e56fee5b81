/*
 * Read-only request for device types, backed by the attribute map passed to the constructor. Each
 * getter reads the entry under one key constant through AbstractPropertiesHolder. Names and
 * implementations are read as sets, while the version number, name pattern and accelerator are
 * single values.
 */
package cern.lsa.domain.devices.spi;

import cern.accsoft.commons.domain.Accelerator;
import cern.lsa.domain.commons.spi.AbstractPropertiesHolder;
import cern.lsa.domain.devices.DeviceTypeImplementation;
import cern.lsa.domain.devices.DeviceTypeVersionNumber;
import cern.lsa.domain.devices.DeviceTypesRequest;

import java.util.Map;
import java.util.Set;

public class DeviceTypesRequestImpl extends AbstractPropertiesHolder implements DeviceTypesRequest {

  private static final long serialVersionUID = 1L;

  /**
   * Keys carry the class name as a prefix, matching the other request types.
   */
  public static final String ACCELERATOR = "DeviceTypesRequestImpl.accelerator";
  public static final String ALL_DEV_TYPES_REQUESTED = "DeviceTypesRequestImpl.allTypesRequested";
  public static final String DEVICE_TYPE_NAMES = "DeviceTypesRequestImpl.deviceTypeNames";
  public static final String DEVICE_TYPE_NAME_PATTERN = "DeviceTypesRequestImpl.deviceTypeNamePattern";
  public static final String DEVICE_TYPE_VERSION_NUMBER = "DeviceTypesRequestImpl.deviceTypeVersionNumber";
  /**
   * The key name is singular, but its value is read as a set of DeviceTypeImplementation.
   */
  public static final String DEVICE_TYPE_IMPLEMENTATION = "DeviceTypesRequestImpl.deviceTypeImplementation";

  public DeviceTypesRequestImpl(Map<String, Object> attributes) {
    super(attributes);
  }

  @Override
  public Accelerator getAccelerator() {
    return getProperty(ACCELERATOR);
  }

  @Override
  public boolean getAllTypesRequested() {
    // When getProperty yields null, the result is false instead of unboxing null, which would
    // throw NullPointerException.
    Boolean allTypesRequested = getProperty(ALL_DEV_TYPES_REQUESTED);
    return allTypesRequested == null ? false : allTypesRequested.booleanValue();
  }

  @Override
  public Set<String> getDeviceTypeNames() {
    return getPropertyAsSet(DEVICE_TYPE_NAMES, String.class);
  }

  @Override
  public DeviceTypeVersionNumber getDeviceTypeVersionNumber() {
    return getProperty(DEVICE_TYPE_VERSION_NUMBER);
  }

  @Override
  public String getDeviceTypeNamePattern() {
    return getProperty(DEVICE_TYPE_NAME_PATTERN);
  }

  @Override
  public Set<DeviceTypeImplementation> getDeviceTypeImplementations() {
    return getPropertyAsSet(DEVICE_TYPE_IMPLEMENTATION, DeviceTypeImplementation.class);
  }
}
