/*
 * Builds PropertiesRequest objects from criteria held in a string-keyed attribute map. Each static
 * by... shortcut creates a fresh builder, calls one setter and builds at once; other callers chain
 * the setters and then call build. build checks how the criteria combine and hands a copy of the
 * map to PropertiesRequestImpl. Each setter stores a new HashSet under its own key. A later call
 * for the same criterion therefore replaces the earlier one, and later changes to the caller's
 * collection do not reach the request.
 */
package cern.lsa.domain.devices.factory;

import cern.accsoft.commons.util.CollectionUtils;
import cern.accsoft.commons.util.Nameds;
import cern.lsa.domain.devices.DeviceType;
import cern.lsa.domain.devices.DeviceTypeVersion;
import cern.lsa.domain.devices.DeviceTypes;
import cern.lsa.domain.devices.PropertiesRequest;
import cern.lsa.domain.devices.spi.PropertiesRequestImpl;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Utility class to build a PropertiesRequest instance, validates the data according to the specification.
 */
public class PropertiesRequestBuilder {

  /**
   * Criteria keyed by PropertiesRequestImpl-prefixed names. Only the keys present count as
   * specified, and build relies on that.
   */
  protected final Map<String, Serializable> attributes = new HashMap<String, Serializable>();

  public static PropertiesRequest byDeviceTypes(DeviceType deviceType) {
    return byDeviceTypeName(deviceType.getName());
  }

  public static PropertiesRequest byDeviceTypes(Collection<DeviceType> deviceTypes) {
    return byDeviceTypeNames(Nameds.getNames(deviceTypes));
  }

  public static PropertiesRequest byDeviceTypeName(String deviceTypeName) {
    return byDeviceTypeNames(Collections.singleton(deviceTypeName));
  }

  public static PropertiesRequest byDeviceTypeNames(Collection<String> deviceTypeNames) {
    return new PropertiesRequestBuilder().setDeviceTypeNames(deviceTypeNames).build();
  }

  public static PropertiesRequest byDeviceTypeVersion(DeviceTypeVersion deviceTypeVersion) {
    return byDeviceTypeVersions(Collections.singleton(deviceTypeVersion));
  }

  public static PropertiesRequest byDeviceTypeVersions(Collection<DeviceTypeVersion> deviceTypeVersions) {
    return new PropertiesRequestBuilder().setDeviceTypeVersions(deviceTypeVersions).build();
  }

  /**
   * @deprecated use the public constructor of this class instead
   */
  @Deprecated
  public static PropertiesRequestBuilder newInstance() {
    return new PropertiesRequestBuilder();
  }

  public PropertiesRequestBuilder setPropertyName(String propertyName) {
    return setPropertyNames(Collections.singleton(propertyName));
  }

  /**
   * A null collection fails in the HashSet constructor with NullPointerException. An empty one
   * still counts as a criterion, because the key is set.
   */
  public PropertiesRequestBuilder setPropertyNames(Collection<String> propertyNames) {
    attributes.put("PropertiesRequestImpl.propertyNames", new HashSet<String>(propertyNames));
    return this;
  }

  public PropertiesRequestBuilder setDeviceTypeName(String deviceTypeName) {
    return setDeviceTypeNames(Collections.singleton(deviceTypeName));
  }

  public PropertiesRequestBuilder setDeviceTypeNames(Collection<String> deviceTypeNames) {
    attributes.put("PropertiesRequestImpl.deviceTypeNames", new HashSet<String>(deviceTypeNames));
    return this;
  }

  public PropertiesRequestBuilder setDeviceTypeVersion(DeviceTypeVersion deviceTypeVersion) {
    return setDeviceTypeVersions(Collections.singleton(deviceTypeVersion));
  }

  public PropertiesRequestBuilder setDeviceTypeVersions(Collection<DeviceTypeVersion> deviceTypeVersions) {
    attributes.put("PropertiesRequestImpl.deviceTypeVersions", new HashSet<DeviceTypeVersion>(deviceTypeVersions));
    return this;
  }

  public PropertiesRequest build() {
    if (attributes.isEmpty()) {
      throw new IllegalArgumentException(
          "At least one criteria must be specified when creating PropertiesRequest");
    }

    // When both names and versions are given, at least one name must equal the name of a versioned
    // device type. For example, names {A, B} with versions of type B pass, while versions only of
    // type C fail.
    if (attributes.containsKey("PropertiesRequestImpl.deviceTypeNames")
        && attributes.containsKey("PropertiesRequestImpl.deviceTypeVersions")) {

      Set<String> deviceTypeNames = (Set<String>) attributes.get("PropertiesRequestImpl.deviceTypeNames");
      Set<String> names = Nameds.getNames(DeviceTypes.toDeviceTypes((Set<DeviceTypeVersion>) attributes
          .get("PropertiesRequestImpl.deviceTypeVersions")));

      Set<String> intersection = new HashSet<String>(deviceTypeNames);
      intersection.retainAll(names);
      if (CollectionUtils.isEmpty(intersection)) {
        throw new IllegalArgumentException(
            "The request specified device type names, which do not intersect with the device type version names");
      }
    }

    // Property names alone are rejected: they must come with device type names or versions to
    // narrow the search.
    if (attributes.containsKey("PropertiesRequestImpl.propertyNames")
        && (!attributes.containsKey("PropertiesRequestImpl.deviceTypeNames") && !attributes
            .containsKey("PropertiesRequestImpl.deviceTypeVersions"))) {
      throw new IllegalArgumentException(
          "No device types nor device type versions provided to search by property names");
    }

    // The map is copied, so calling setters on this builder afterwards leaves the built request
    // unchanged.
    return new PropertiesRequestImpl(new HashMap<String, Object>(attributes));
  }

}
