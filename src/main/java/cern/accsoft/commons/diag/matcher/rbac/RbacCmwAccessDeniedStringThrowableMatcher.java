package cern.accsoft.commons.diag.matcher.rbac;

/**
 * A {@link Matcher} which checks if the stacktrace looks as if the AccessDeniedException was thrown somewhere.
 *
 */
public class RbacCmwAccessDeniedStringThrowableMatcher extends AbstractRbacStringThrowableMatcher {

    /** The name of this Matcher */
    public static final String RBAC_CMW_ACCESS_DENIED_MATCHER_NAME = "RBAC_CMW_ACCESS_DENIED";

    /**
     * Create a new AccessDeniedStringThrowableMatcher
     */
    public RbacCmwAccessDeniedStringThrowableMatcher() {
        super(RBAC_CMW_ACCESS_DENIED_MATCHER_NAME);
        // This replaces the base package prefix, so the matcher checks only this class name, with
        // the RBAC domain and hints inherited.
        setThrowableClassNamePattern("cern.cmw.AccessDenied");
    }
}
