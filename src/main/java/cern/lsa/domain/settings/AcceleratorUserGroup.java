package cern.lsa.domain.settings;

import cern.accsoft.commons.util.Named;
import cern.lsa.domain.commons.IdentifiedEntity;

/**
 * Named group that accelerator users belong to, with a free-text description.
 */
public interface AcceleratorUserGroup extends IdentifiedEntity, Named {
    /**
     * not to be confused with {@link AcceleratorUser#getName()} for accounts who doesn't belong to the ACCELERATOR_USERS
     * account group.
     */

    String DEFAULT_ACCELERATOR_USERS_GROUP = "ACCELERATOR USERS";

    String getDescription();

}
