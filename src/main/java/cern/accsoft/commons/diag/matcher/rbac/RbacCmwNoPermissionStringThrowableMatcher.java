package cern.accsoft.commons.diag.matcher.rbac;

/**
 * Checks if the Throwable looks as if the NoPermission exception was thrown somewhere.
 *
 */
public class RbacCmwNoPermissionStringThrowableMatcher extends AbstractRbacStringThrowableMatcher {

    /** The name of this Matcher */
    public static final String RBAC_CMW_NOPERMISSION_MATCHER_NAME = "RBAC_CMW_NOPERMISSION";

    /**
     * Create a new NoPermissionStringThrowableMatcher
     */
    public RbacCmwNoPermissionStringThrowableMatcher() {
        super(RBAC_CMW_NOPERMISSION_MATCHER_NAME);
        // This pattern takes the place of the base prefix, so this matcher keeps the RBAC hints
        // but checks only this name.
        setThrowableClassNamePattern("cern.cmw.NoPermission");
    }
}
