/*
 * Mutable device group entity holding an accelerator, a group type, audit data and a set of child
 * groups. The copy constructor makes a deep copy: it duplicates the two dates and recursively
 * wraps each child group in a new DeviceGroupImpl. The copy therefore shares no Date or child
 * object with its source. Accelerator, type and child groups are checked for null when set, and
 * child groups are exposed only through an unmodifiable view.
 */
package cern.lsa.domain.devices.spi;

import cern.accsoft.commons.domain.Accelerator;
import cern.accsoft.commons.util.Assert;
import cern.lsa.domain.commons.spi.AbstractIdentifiedNamedEntity;
import cern.lsa.domain.devices.DeviceGroup;
import cern.lsa.domain.devices.DeviceGroupType;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

public class DeviceGroupImpl extends AbstractIdentifiedNamedEntity<DeviceGroup> implements DeviceGroup {

  private static final long serialVersionUID = 1L;

  private Accelerator accelerator;
  private DeviceGroupType type;
  private String displayName;
  private Date createTime;
  private String creator;
  private String modifier;
  private Date modifyTime;
  /**
   * Starts as the immutable empty set, so getChildGroups does not return null before
   * setChildGroups is called.
   */
  private Set<DeviceGroup> childGroups = Collections.emptySet();
  private boolean operational;

  /**
   * Leaves accelerator and type null until their setters are called, even though those setters
   * reject null.
   */
  public DeviceGroupImpl() {
    super();
  }

  public DeviceGroupImpl(String name, DeviceGroupType type, Accelerator accelerator) {
    super(name);
    setType(type);
    setAccelerator(accelerator);
  }

  public DeviceGroupImpl(DeviceGroup deviceGroup) {
    Assert.argNotNull(deviceGroup, "device group to copy");
    setId(deviceGroup.getId());
    setName(deviceGroup.getName());
    setAccelerator(deviceGroup.getAccelerator());
    setType(deviceGroup.getType());
    setDisplayName(deviceGroup.getDisplayName());
    // Dates are copied by their millisecond value because Date is mutable. Null dates are left
    // unset.
    if (deviceGroup.getCreateTime() != null) {
      setCreateTime(new Date(deviceGroup.getCreateTime().getTime()));
    }
    setCreator(deviceGroup.getCreator());
    if (deviceGroup.getModifyTime() != null) {
      setModifyTime(new Date(deviceGroup.getModifyTime().getTime()));
    }
    setModifier(deviceGroup.getModifier());
    // Recursing over the children copies the whole subtree, and a LinkedHashSet keeps the source's
    // iteration order.
    Set<DeviceGroup> children = new LinkedHashSet<>();
    for (DeviceGroup child : deviceGroup.getChildGroups()) {
      children.add(new DeviceGroupImpl(child));
    }
    setChildGroups(children);
    setOperational(deviceGroup.isOperational());

  }

  @Override
  public Accelerator getAccelerator() {
    return accelerator;
  }

  public void setAccelerator(Accelerator accelerator) {
    Assert.argNotNull(accelerator, "accelerator");
    this.accelerator = accelerator;
  }

  @Override
  public DeviceGroupType getType() {
    return type;
  }

  public void setType(DeviceGroupType type) {
    Assert.argNotNull(type, "device group type");
    this.type = type;
  }

  @Override
  public String getDisplayName() {
    return displayName;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  @Override
  public boolean isOperational() {
    return operational;
  }

  public void setOperational(boolean isOperational) {
    this.operational = isOperational;
  }

  @Override
  public Date getCreateTime() {
    return createTime;
  }

  public void setCreateTime(Date createTime) {
    this.createTime = createTime;
  }

  @Override
  public String getCreator() {
    return creator;
  }

  public void setCreator(String creator) {
    this.creator = creator;
  }

  @Override
  public String getModifier() {
    return modifier;
  }

  public void setModifier(String modifier) {
    this.modifier = modifier;
  }

  @Override
  public Date getModifyTime() {
    return modifyTime;
  }

  public void setModifyTime(Date modifyTime) {
    this.modifyTime = modifyTime;
  }

  @Override
  public Set<DeviceGroup> getChildGroups() {
    return childGroups;
  }

  /**
   * Stores an unmodifiable view, not a copy. The set cannot be changed through getChildGroups, but
   * changes the caller makes to its own set stay visible here.
   */
  public void setChildGroups(Set<? extends DeviceGroup> childGroups) {
    Assert.argNotNull(childGroups, "child groups");
    this.childGroups = Collections.unmodifiableSet(childGroups);
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Child groups, the two times and the modifier are left out of the text.
    builder.append("DeviceGroupImpl[ id=").append(getId());
    builder.append(", name=").append(getName());
    builder.append(", displayName=").append(displayName);
    builder.append(", accelerator=").append(accelerator);
    builder.append(", type=").append(type);
    builder.append(", creator=").append(creator);
    builder.append(", operational=").append(operational);
    builder.append(" ]");

    return builder.toString();
  }
}
