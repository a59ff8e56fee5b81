package cern.lsa.domain.cern.timing;

import cern.lsa.domain.cern.timing.enums.TABLE_STATUS_HW;
import cern.lsa.domain.cern.timing.enums.TABLE_STATUS_SW;

import java.util.List;

/**
 * Software and hardware status of an event table.
 */

public interface EventTableStatus {
    /**
     * @return software status of event table
     */
    public TABLE_STATUS_SW getSoftwareStatus();

    /**
     * @return hardware status of event table
     */
    public List<TABLE_STATUS_HW> getHardwareStatus();

    /**
     * @return name of event table
     */
    public String getTableName();

}
