package cern.accsoft.commons.diag.matcher.rbac;

/**
 * Checks if the throwable looks like it is an RBAC-CMW3 SecurityException
 *
 */
public class RbacCmw3SecurityExceptionStringThrowableMatcher extends AbstractRbacStringThrowableMatcher {
    /** The name of this Matcher */
    public static final String RBAC_CMW_SECURITY_MATCHER_NAME = "RBAC_CMW_SECURITY";

    /**
     * Create a new SecurityExceptionStringThrowableMatcher
     */
    public RbacCmw3SecurityExceptionStringThrowableMatcher() {
        super(RBAC_CMW_SECURITY_MATCHER_NAME);
        // This runs after the base constructor, so this class-name pattern replaces the base
        // package prefix. Domain, hint and contact stay as the base sets them.
        setThrowableClassNamePattern("cern.cmw.rda3.common.exception.SecurityException");
    }

}
