package cern.accsoft.security.rba.spi.login;

import cern.accsoft.security.rba.Role;

import java.util.Date;

import javax.security.auth.callback.Callback;

/**
 * A callback to allow the RBAC module to get the session start time and to present a user with a list
 * of roles to select from.
 */
public class RolesCallback implements Callback {

    /** All the roles that can be selected by the dialog and returned to the module. */
    private Role[] availableRoles = {};

    /** The user selected roles. */
    private Role[] selectedRoles;

    /** The start time of the <i>Sso Session</i> as passed in the token. */
    private Date sessionStart;

    /**
     * A callback to allow the RBAC module to get the session start time and to present a user with a list
     * of roles to select from.
     */
    RolesCallback() {
        // Does nothing.
    }

    /**
     * Sets the list of roles to be shown to the user (by the roles selection dialog).
     * @param roles All the roles that can be selected.
     */
    void setAvailableRoles(Role[] roles) {
        // A null array is stored as an empty one, so getAvailableRoles never returns null.
        this.availableRoles = roles == null ? new Role[] {} : roles.clone();
    }

    /**
     * Returns the list of all roles that can be selected by the dialog and returned to the module.
     * @return the list of all roles that can be selected by the dialog and returned to the module.
     */
    public Role[] getAvailableRoles() {
        // Copies are returned, so callers cannot change the stored arrays.
        return availableRoles.clone();
    }

    /**
     * Sets the list of selected roles, if any. Passing an empty array indicates the user has not selected any roles
     * and all existing roles should be requested, while passing NULL indicates that the user has cancelled the
     * role selection process and no roles should be requested.
     * @param roles Roles selected by the user.
     */
    public void setSelectedRoles(Role[] roles) {
        // Null is kept as null on purpose, since it marks a cancelled selection and empty does
        // not.
        this.selectedRoles = roles == null ? null : roles.clone();
    }

    /**
     * Returns the list of selected roles.
     * @return the list of selected roles.
     */
    public Role[] getSelectedRoles() {
        return selectedRoles == null ? null : selectedRoles.clone();
    }

    /**
     * Whether the user has selected any roles (doesn't mean any are selected).
     * @return True if user has selected (none or some) roles.
     */
    boolean isSet() {
        // True for an empty selection too; only a cancellation gives false.
        return selectedRoles != null;
    }

    /**
     * Returns the start time of the <i>Sso Session</i>.
     * @return the start time of the <i>Sso Session</i>.
     */
    public Date getSessionStart() {
        return sessionStart;
    }

    /** Sets the start time of the <i>Sso Session</i>.
     * @param sessionStart Start time of the <i>Sso Session</i>
     */
    public void setSessionStart(Date sessionStart) {
        this.sessionStart = sessionStart;
    }
}
