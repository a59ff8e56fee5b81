/*
 * Named, comparable user tied to a user group, with a description.
 */
package cern.lsa.domain.settings;

import cern.accsoft.commons.util.Named;

public interface LHCUser extends Named, Comparable<LHCUser> {
    LHCUserGroup getLHCUserGroup();

    String getDescription();
}
