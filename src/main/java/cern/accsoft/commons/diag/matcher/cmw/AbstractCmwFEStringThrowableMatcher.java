/*
 * Base for matchers of front-end errors: the constructor sets the hardware problem domain, hint
 * text, hint and contact links and a broad class name pattern. Subclass constructors replace that
 * pattern by calling the setter again after super.
 */
package cern.accsoft.commons.diag.matcher.cmw;

import cern.accsoft.commons.diag.matcher.StringThrowableMatcher;

/**
 * <p>
 * CMW exception matcher related with CMW Front End
 * </p>
 * 
 */
public abstract class AbstractCmwFEStringThrowableMatcher extends StringThrowableMatcher {

    public static final String CMW_HW_PROBLEM_DOMAIN = "HW";

    public static final String CMW_HINT_STRING = "Please contact front-end operational support or equipment specialist.";

    public static final String CMW_HINT_URL = "https://wiki.example/display/InCA/CMW+errors";

    public static final String CMW_CONTACT_URL = "https://wiki.example/display/InCA/CCDB+tools";

    protected AbstractCmwFEStringThrowableMatcher(String name) {
        super(name);
        setThrowableClassNamePattern("cern.cmw.");
        setProblemDomain(CMW_HW_PROBLEM_DOMAIN);
        setHintString(CMW_HINT_STRING);
        setHintUrl(CMW_HINT_URL);
        setContactUrl(CMW_CONTACT_URL);
    }

    /**
     * Passes the check unchanged to the inherited implementation and adds no matching rule of its
     * own.
     */
    @Override
    public Throwable checkMatching(Throwable throwable) {
        return super.checkMatching(throwable);
    }
}
