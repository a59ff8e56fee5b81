/*
 * Mutable device entity holding placement, type version, grouping and server data for one device.
 * The copy constructor copies every field from any Device. Only the group set is duplicated; zone,
 * type version and state are shared references. Device type and accelerator are not stored but
 * derived from the type version and the accelerator zone.
 */
package cern.lsa.domain.devices.spi;

import cern.accsoft.commons.domain.Accelerator;
import cern.accsoft.commons.domain.zones.AcceleratorZone;
import cern.lsa.domain.commons.spi.AbstractIdentifiedNamedEntity;
import cern.lsa.domain.devices.Device;
import cern.lsa.domain.devices.DeviceType;
import cern.lsa.domain.devices.DeviceTypeVersion;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class DeviceImpl extends AbstractIdentifiedNamedEntity<Device> implements Device {

  private static final long serialVersionUID = 1L;

  private AcceleratorZone acceleratorZone;
  private DeviceTypeVersion deviceTypeVersion;
  private String description;
  private boolean multiplexed;
  /**
   * Starts with initial capacity 4. setDeviceGroups replaces it wholesale, and addDeviceGroup
   * grows it.
   */
  private Set<String> deviceGroups = new HashSet<String>(4);
  private String fecName;
  private String serverName;
  private String deviceAlias;

  /**
   * NaN and -1 are the values a device has before setPosition and setSortOrder are called.
   */
  private double position = Double.NaN;
  private int sortOrder = -1;
  private DeviceState state;

  public DeviceImpl(long id, String name) {
    super(id, name);
  }

  public DeviceImpl(Device device) {
    super(device.getId(), device.getName());
    this.setAcceleratorZone(device.getAcceleratorZone());
    this.setDeviceTypeVersion(device.getDeviceTypeVersion());
    this.setDescription(device.getDescription());
    this.setMultiplexed(device.isMultiplexed());
    // The group set is copied, so the copy can add groups and does not follow the source.
    this.setDeviceGroups(device.getDeviceGroups() == null ? null : new HashSet<String>(device.getDeviceGroups()));
    this.setFecName(device.getFecName());
    this.setServerName(device.getServerName());
    this.setAlias(device.getAlias());
    this.setPosition(device.getPosition());
    this.setSortOrder(device.getSortOrder());
    this.setState(device.getState());
  }

  @Override
  public String toString() {
    // Only the name is printed; no other field appears in the text.
    return getName();
  }

  public void setAcceleratorZone(AcceleratorZone acceleratorZone) {
    this.acceleratorZone = acceleratorZone;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setDeviceTypeVersion(DeviceTypeVersion deviceTypeVersion) {
    this.deviceTypeVersion = deviceTypeVersion;
  }

  public void setMultiplexed(boolean multiplexed) {
    this.multiplexed = multiplexed;
  }

  @Override
  public AcceleratorZone getAcceleratorZone() {
    return acceleratorZone;
  }

  @Override
  public String getDescription() {
    return this.description;
  }

  @Override
  public DeviceTypeVersion getDeviceTypeVersion() {
    return this.deviceTypeVersion;
  }

  @Override
  public boolean isMultiplexed() {
    return multiplexed;
  }

  /**
   * Keeps the given set itself, so later changes the caller makes to it show through this device.
   */
  public void setDeviceGroups(Set<String> deviceGroups) {
    this.deviceGroups = deviceGroups;
  }

  /**
   * Adds to whatever set is currently held, including one handed in through setDeviceGroups.
   */
  public void addDeviceGroup(String deviceGroup) {
    this.deviceGroups.add(deviceGroup);
  }

  @Override
  public Set<String> getDeviceGroups() {
    // Returns a view, not a copy. Groups added later through addDeviceGroup appear in a view
    // already handed out, but callers cannot modify the view.
    return Collections.unmodifiableSet(deviceGroups);
  }

  @Override
  public String getFecName() {
    return fecName;
  }

  public void setFecName(String fecName) {
    this.fecName = fecName;
  }

  @Override
  public String getServerName() {
    return serverName;
  }

  public void setServerName(String serverName) {
    this.serverName = serverName;
  }

  @Override
  public String getAlias() {
    return deviceAlias;
  }

  public void setAlias(String deviceAlias) {
    this.deviceAlias = deviceAlias;
  }

  /**
   * Derived from the type version on each call; no separate device type field is kept.
   */
  @Override
  public DeviceType getDeviceType() {
    return deviceTypeVersion.getDeviceType();
  }

  /**
   * Derived from the accelerator zone on each call, in the same way.
   */
  @Override
  public Accelerator getAccelerator() {
    return acceleratorZone.getAccelerator();
  }

  @Override
  public double getPosition() {
    return position;
  }

  public void setPosition(double position) {
    this.position = position;
  }

  @Override
  public int getSortOrder() {
    return sortOrder;
  }

  @Override
  public DeviceState getState() {
    return state;
  }

  public void setSortOrder(int sortOrder) {
    this.sortOrder = sortOrder;
  }

  public void setState(DeviceState state) {
    this.state = state;
  }

}
