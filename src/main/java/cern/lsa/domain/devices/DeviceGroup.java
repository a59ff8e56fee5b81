/*
 * Read-only view of a named device group bound to one accelerator, with a type, an operational
 * flag, creation and modification audit data, and child groups that form a hierarchy.
 */
package cern.lsa.domain.devices;

import cern.accsoft.commons.domain.Accelerator;
import cern.accsoft.commons.util.Named;
import cern.lsa.domain.commons.IdentifiedEntity;

import java.util.Date;
import java.util.Set;

public interface DeviceGroup extends Named, IdentifiedEntity {

    Accelerator getAccelerator();

    String getDisplayName();

    DeviceGroupType getType();

    boolean isOperational();

    String getCreator();

    Date getCreateTime();

    String getModifier();

    Date getModifyTime();

    Set<DeviceGroup> getChildGroups();
}
