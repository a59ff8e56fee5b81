/*
 * Named category of device groups with a free-text description.
 */
package cern.lsa.domain.devices;

import cern.accsoft.commons.util.Named;

public interface DeviceGroupType extends Named {

    String getDescription();
}
