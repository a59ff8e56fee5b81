package cern.accsoft.commons.diag.matcher.rbac;

/**
 * A {@link Matcher} which checks if the stacktrace looks as if the TokenExpired exception was thrown somewhere.
 *
 */
public class RbacCmwTokenExpiredStringThrowableMatcher extends AbstractRbacStringThrowableMatcher {

    /** The name of this Matcher */
    public static final String RBAC_CMW_TOKEN_EXPIRED_MATCHER_NAME = "RBAC_CMW_TOKEN_EXPIRED";

    /**
     * Create a new TokenExpiredStringThrowableMatcher
     */
    public RbacCmwTokenExpiredStringThrowableMatcher() {
        super(RBAC_CMW_TOKEN_EXPIRED_MATCHER_NAME);
        // This replaces the base prefix. The pattern string targets the TokenExpired
        // exception only, so this matcher is distinct from the NoPermission matcher.
        setThrowableClassNamePattern("cern.cmw.TokenExpired");
    }
}
