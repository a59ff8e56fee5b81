package cern.accsoft.commons.diag.matcher.rbac;

import cern.accsoft.commons.diag.matcher.StringThrowableMatcher;

/**
 * Checks if the Throwable looks like it is an RBAC-Client error.
 *
 */
public abstract class AbstractRbacStringThrowableMatcher extends StringThrowableMatcher {
    /** The problem domain for these exceptions */
    public static final String RBAC_PROBLEM_DOMAIN = "RBAC";

    protected AbstractRbacStringThrowableMatcher(String matcherName) {
        super(matcherName);
        setProblemDomain(RBAC_PROBLEM_DOMAIN);
        // Subclasses call this setter again after super(), so their pattern replaces this package
        // prefix. Only the aggregate matcher keeps it.
        setThrowableClassNamePattern("cern.accsoft.security.rba.");
        setHintString("Please verify if your RBAC token is valid.");
        setHintUrl("https://wiki.example/display/InCA/RBAC+errors");
        setContactUrl("https://support.example/display/MW/Middleware+Support");
    }

    /**
     * @see StringThrowableMatcher#checkMatching(java.lang.Throwable)
     */
    @Override
    protected Throwable checkMatching(Throwable toCheck) {
        // Delegates unchanged. A null result means no match, as the aggregate matcher relies on.
        return super.checkMatching(toCheck);
    }
}
