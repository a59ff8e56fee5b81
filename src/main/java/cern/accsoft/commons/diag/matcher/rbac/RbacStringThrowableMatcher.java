package cern.accsoft.commons.diag.matcher.rbac;

/**
 * The Matcher for all RBAC-Exceptions. The information is less detailed but it does the job if you need to detect only
 * some sort of rbac error.
 *
 */
public class RbacStringThrowableMatcher extends AbstractRbacStringThrowableMatcher {
    /** The name of this matcher */
    public static final String RBAC_MATCHER_NAME = "RBAC";

    /** The Matcher for the AccessDeniedException. */
    private final RbacCmwAccessDeniedStringThrowableMatcher rbacCmwAccessDeniedMatcher =
            new RbacCmwAccessDeniedStringThrowableMatcher();

    /** The Matcher for BadTokenException. */
    private final RbacCmwBadTokenStringThrowableMatcher rbacCmwBadTokenMatcher =
            new RbacCmwBadTokenStringThrowableMatcher();

    /** The Matcher for NoPermission exception. */
    private final RbacCmwNoPermissionStringThrowableMatcher rbacCmwNoPermissionMatcher =
            new RbacCmwNoPermissionStringThrowableMatcher();

    /** The Matcher for CMW Security exception */
    private final RbacCmw3SecurityExceptionStringThrowableMatcher rbacCmwSecurityExceptionMatcher =
            new RbacCmw3SecurityExceptionStringThrowableMatcher();

    /** The matcher for the TokenExpiredException */
    private final RbacCmwTokenExpiredStringThrowableMatcher rbacCmwTokenExpiredMatcher =
            new RbacCmwTokenExpiredStringThrowableMatcher();

    /**
     * Create a new RbacStringThrowableMatcher
     */
    public RbacStringThrowableMatcher() {
        // The base constructor leaves this matcher with the package-prefix pattern, which the last
        // check in checkMatching uses as a fallback.
        super(RBAC_MATCHER_NAME);
        // set the child matchers for more details
        addChildToEnd(this.rbacCmwAccessDeniedMatcher);
        // Children are added in this order, so any consumer walking the children sees them in this
        // sequence. The security matcher comes last here, but it is checked fifth in
        // checkMatching.
        addChildToEnd(this.rbacCmwBadTokenMatcher);
        addChildToEnd(this.rbacCmwNoPermissionMatcher);
        addChildToEnd(this.rbacCmwTokenExpiredMatcher);
        addChildToEnd(this.rbacCmwSecurityExceptionMatcher);
    }

    /**
     * @see AbstractRbacStringThrowableMatcher#checkMatching(java.lang.Throwable)
     */
    @Override
    protected Throwable checkMatching(Throwable toCheck) {
        // The checks short-circuit, so the first child that gives a non-null result stops
        // evaluation. The base-prefix check runs only if every specific matcher fails.
        if (this.rbacCmwAccessDeniedMatcher.checkMatching(toCheck) == null
                && this.rbacCmwBadTokenMatcher.checkMatching(toCheck) == null
                && this.rbacCmwNoPermissionMatcher.checkMatching(toCheck) == null
                && this.rbacCmwTokenExpiredMatcher.checkMatching(toCheck) == null
                && this.rbacCmwSecurityExceptionMatcher.checkMatching(toCheck) == null
                && super.checkMatching(toCheck) == null) {
            // Null means no matcher recognised the throwable, so it is not reported as RBAC.
            return null;
        }
        // This returns the throwable passed in, not whatever a child returned, so callers cannot
        // tell which child matched.
        return toCheck;
    }
}
