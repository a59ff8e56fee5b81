/*
 * Mutable device type entity that keeps its versions in a set sorted by the versions' own
 * compareTo. Ordering between types uses the inherited comparison first. Ties are broken by
 * comparing each type's latest version as returned by DeviceTypes.getLatestVersion.
 */
package cern.lsa.domain.devices.spi;

import cern.lsa.domain.commons.spi.AbstractIdentifiedNamedEntity;
import cern.lsa.domain.devices.DeviceMetaTypeEnum;
import cern.lsa.domain.devices.DeviceType;
import cern.lsa.domain.devices.DeviceTypeVersion;
import cern.lsa.domain.devices.DeviceTypes;

import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class DeviceTypeImpl extends AbstractIdentifiedNamedEntity<DeviceType> implements DeviceType {

  private static final long serialVersionUID = 1L;

  private String description;
  private DeviceMetaTypeEnum metaType;

  /**
   * Final and returned directly by getVersions, so both callers and setVersions change this one
   * set in place.
   */
  private final SortedSet<DeviceTypeVersion> versions = new TreeSet<DeviceTypeVersion>();

  public DeviceTypeImpl(long id, String name) {
    super(id, name);
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setMetaType(DeviceMetaTypeEnum metaType) {
    // Validation runs before assignment, so a rejected value leaves the previous meta type in
    // place.
    checkMetaTypeInDomain(metaType);
    this.metaType = metaType;
  }

  @Override
  public String getDescription() {
    return this.description;
  }

  @Override
  public DeviceMetaTypeEnum getMetaType() {
    return this.metaType;
  }

  private final static void checkMetaTypeInDomain(DeviceMetaTypeEnum value) {
    // Null also fails, since it matches none of the three allowed values.
    if (!(value == DeviceMetaTypeEnum.ACTUAL || value == DeviceMetaTypeEnum.BEAM || value == DeviceMetaTypeEnum.LOGICAL)) {
      throw new IllegalArgumentException("The meta type must be in the domain [ACTUAL,BEAM,LOGICAL]");
    }
  }

  @Override
  public SortedSet<DeviceTypeVersion> getVersions() {
    return this.versions;
  }

  public void setVersions(Set<DeviceTypeVersion> versions) {
    // Clears and refills rather than replacing the set, because the field is final and callers of
    // getVersions may hold it.
    this.versions.clear();
    this.versions.addAll(versions);
  }

  public void addVersion(DeviceTypeVersion version) {
    this.versions.add(version);
  }

  @Override
  public String toString() {
    // first() throws NoSuchElementException when the type has no versions, so an empty set is shown as null.
    return getName() + ": latestVersion=" + (getVersions().isEmpty() ? null : getVersions().first());
  }

  @Override
  public int compareTo(DeviceType other) {
    int parentCompare = super.compareTo(other);
    if (parentCompare == 0) {
      return DeviceTypes.getLatestVersion(this).compareTo(DeviceTypes.getLatestVersion(other));
    } else {
      return parentCompare;
    }
  }
}
