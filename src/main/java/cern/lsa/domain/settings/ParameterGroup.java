package cern.lsa.domain.settings;

import cern.accsoft.commons.domain.Accelerator;
import cern.accsoft.commons.util.Named;
import cern.lsa.domain.commons.IdentifiedEntity;

import java.util.Date;

/**
 * <p>
 * Represents grouping of parameters. It has controlled name (duplicates are not allowed) and verbose description. Each
 * parameter group belongs to unique accelerator.
 * </p>
 *
 */
public interface ParameterGroup extends Named, IdentifiedEntity {
    /**
     * Returns accelerator this parameter group belongs to
     *
     * @return accelerator this parameter group belongs to
     */
    Accelerator getAccelerator();

    /**
     * Returns date and time parameter group has been created
     *
     * @return date and time parameter group has been created
     */
    Date getCreateDate();

    /**
     * user who created parameter group
     *
     * @return user who created parameter group
     */
    String getCreator();

    /**
     * Returns verbose description for parameter group
     *
     * @return verbose description for parameter group
     */
    String getDescription();
}
