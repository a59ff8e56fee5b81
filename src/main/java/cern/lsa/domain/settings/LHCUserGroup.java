/*
 * Named group of users that also exposes a text description.
 */
package cern.lsa.domain.settings;

import cern.accsoft.commons.util.Named;

public interface LHCUserGroup extends Named {
    String getDescription();
}
