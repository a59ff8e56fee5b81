/*
 * Named device type that owns a sorted set of its versions, a description and a meta type.
 */
package cern.lsa.domain.devices;

import cern.accsoft.commons.util.Named;
import cern.lsa.domain.commons.IdentifiedEntity;

import java.util.SortedSet;

public interface DeviceType extends Named, IdentifiedEntity, Comparable<DeviceType> {

    SortedSet<DeviceTypeVersion> getVersions();

    String getDescription();

    DeviceMetaTypeEnum getMetaType();
}
