package cern.accsoft.commons.diag.matcher.rbac;

/**
 * A {@link Matcher} which checks if the stacktrace looks as if the BadTokenException was thrown somewhere.
 *
 */
public class RbacCmwBadTokenStringThrowableMatcher extends AbstractRbacStringThrowableMatcher {

    /** The name of this Matcher */
    public static final String RBAC_CMW_BAD_TOKEN_MATCHER_NAME = "RBAC_CMW_BAD_TOKEN";

    /**
     * Create a new BadTokenStringThrowableMatcher
     */
    public RbacCmwBadTokenStringThrowableMatcher() {
        super(RBAC_CMW_BAD_TOKEN_MATCHER_NAME);
        // This replaces the base package prefix. Domain, hint and contact URLs stay as set by the
        // abstract RBAC matcher.
        setThrowableClassNamePattern("cern.cmw.BadToken");
    }

}
