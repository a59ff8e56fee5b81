/*
 * Table cell holding a parameter and the device it belongs to.
 */
package cern.lsa.domain.cern.workset;

import cern.lsa.domain.devices.Device;

public interface WorkingSetTableInstanceCell extends WorkingSetTableCell,
        ParameterCell {

    Device getDevice();

}
