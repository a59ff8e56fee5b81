/*
 * Immutable device type version pairing a device type with an implementation kind and a version
 * number. Its natural order sorts by device type name first. When both sides are FESA2 or FESA3,
 * it then sorts by implementation text, and finally by version number. equals and hashCode combine
 * the inherited identity check with all three fields.
 */
package cern.lsa.domain.devices.spi;

import cern.lsa.domain.commons.spi.AbstractIdentifiedEntity;
import cern.lsa.domain.devices.DeviceType;
import cern.lsa.domain.devices.DeviceTypeImplementation;
import cern.lsa.domain.devices.DeviceTypeVersion;
import cern.lsa.domain.devices.DeviceTypeVersionNumber;

public class DeviceTypeVersionImpl extends AbstractIdentifiedEntity<DeviceTypeVersion> implements DeviceTypeVersion {

  private static final long serialVersionUID = 1L;

  private final DeviceType deviceType;
  private final DeviceTypeImplementation implementation;
  private final DeviceTypeVersionNumber versionNumber;

  public DeviceTypeVersionImpl(long id, DeviceType deviceType, DeviceTypeImplementation implementation,
      DeviceTypeVersionNumber versionNumber) {
    super(id);
    this.deviceType = deviceType;
    this.implementation = implementation;
    this.versionNumber = versionNumber;
  }

  @Override
  public DeviceType getDeviceType() {
    return this.deviceType;
  }

  @Override
  public DeviceTypeImplementation getImplementation() {
    return this.implementation;
  }

  @Override
  public DeviceTypeVersionNumber getVersionNumber() {
    return this.versionNumber;
  }

  @Override
  public String toString() {
    return new StringBuilder("DeviceTypeVersion[deviceType=").append(getDeviceType().getName()).append(", versionNumber=")
        .append(this.versionNumber).append(", implementation=").append(this.implementation).append("]").toString();
  }

  @Override
  public int compareTo(DeviceTypeVersion other) {
    // Only names are compared, so two distinct DeviceType objects with the same name sort as the
    // same type.
    int result = this.deviceType.getName().compareTo(other.getDeviceType().getName());
    if (result == 0) {
      DeviceTypeImplementation otherImpl = other.getImplementation();
      // Implementation breaks the tie only when both sides are FESA2 or FESA3, compared by their
      // toString text. For any other pairing, such as FESA3 against a different kind, the version
      // number alone decides.
      if ((this.implementation == DeviceTypeImplementation.FESA2 || this.implementation == DeviceTypeImplementation.FESA3)
          && (otherImpl == DeviceTypeImplementation.FESA2 || otherImpl == DeviceTypeImplementation.FESA3)) {
        result = this.implementation.toString().compareTo(otherImpl.toString());
        if (result != 0) {
          return result;
        }
      }
      return this.versionNumber.compareTo(other.getVersionNumber());
    } else {
      return result;
    }
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    // Starts from the inherited hash, which keeps it consistent with equals, since equals also
    // requires super.equals.
    int result = super.hashCode();
    result = prime * result + ((deviceType == null) ? 0 : deviceType.hashCode());
    result = prime * result + ((implementation == null) ? 0 : implementation.hashCode());
    result = prime * result + ((versionNumber == null) ? 0 : versionNumber.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!super.equals(obj)) {
      return false;
    }
    // Requires an exact class match, so an instance of a subclass is never equal to this one, even
    // with equal fields.
    if (getClass() != obj.getClass()) {
      return false;
    }
    DeviceTypeVersionImpl other = (DeviceTypeVersionImpl) obj;
    if (deviceType == null) {
      if (other.deviceType != null) {
        return false;
      }
    } else if (!deviceType.equals(other.deviceType)) {
      return false;
    }
    // Compared by reference, which treats two nulls as equal and needs no null check.
    if (implementation != other.implementation) {
      return false;
    }
    if (versionNumber == null) {
      if (other.versionNumber != null) {
        return false;
      }
    } else if (!versionNumber.equals(other.versionNumber)) {
      return false;
    }
    return true;
  }

}
