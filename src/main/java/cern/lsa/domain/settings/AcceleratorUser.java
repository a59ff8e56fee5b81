/*
 * Describes an identified, named accelerator user: its accelerator, its user group, and whether it
 * is a timing user.
 */
package cern.lsa.domain.settings;

import cern.accsoft.commons.domain.Accelerator;
import cern.accsoft.commons.util.Named;
import cern.lsa.domain.commons.IdentifiedEntity;

public interface AcceleratorUser extends IdentifiedEntity, Named {

    Accelerator getAccelerator();

    boolean isTimingUser();

    AcceleratorUserGroup getAcceleratorUserGroup();

}
