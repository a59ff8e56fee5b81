package cern.accsoft.commons.diag.matcher.japc;

import cern.accsoft.commons.diag.matcher.StringThrowableMatcher;

/**
 * Abstract matcher representing all JAPC matchers.
 */
public abstract class AbstractJapcThrowableMatcher extends StringThrowableMatcher {

    /**
     * JAPC problem domain
     */
    public static final String JAPC_PROBLEM_DOMAIN = "JAPC";

    /**
     * Default hint for all JAPC errors
     */
    protected static final String HINT_STRING = "Please contact JAPC support.";

    /**
     * Point to the default URL that we should go to to fix JAPC errors.
     */
    protected static final String HINT_URL = "https://wikis.cern.ch/display/InCA/JAPC+errors";

    /**
     * The URL to where to contact for JAPC support.
     */
    protected static final String CONTACT_URL = "https://wikis.cern.ch/display/JAPC/JAPC+Team";

    /**
     * This is the matcher for all errors that are linked to JAPC being used.
     *
     * @param matcherName the name of this matcher.
     */
    protected AbstractJapcThrowableMatcher(final String matcherName) {
        super(matcherName);
        setProblemDomain(JAPC_PROBLEM_DOMAIN);
        // by default all throwables linked to the JAPC, contain the class
        // pattern: cern.japc.
        setThrowableClassNamePattern("cern.japc.");
        // our default hint
        setHintString(HINT_STRING);
        setHintUrl(HINT_URL);
        // JAPC support
        setContactUrl(CONTACT_URL);
    }

}
