/*
 * Base for general middleware matchers: the constructor gives a subclass its problem domain,
 * support hint text, hint and contact links and a broad class name pattern. Throwables become text
 * through toString(), which for a plain Throwable is its class name followed by its message.
 */
package cern.accsoft.commons.diag.matcher.cmw;

import cern.accsoft.commons.diag.matcher.StringThrowableMatcher;

/**
 * <p>
 * CMW exception matcher generique class.
 * </p>
 * 
 */
public abstract class AbstractCmwStringThrowableMatcher extends StringThrowableMatcher {

    public static final String CMW_PROBLEM_DOMAIN = "CMW";

    protected static final String CMW_HINT_STRING = "Please contact CMW support.";

    public static final String CMW_HINT_URL = "https://wiki.example/display/InCA/CMW+errors";

    public static final String CMW_CONTACT_URL = "https://wiki.example/display/MW/Middleware+Support";

    protected AbstractCmwStringThrowableMatcher(String name) {
        super(name);
        setThrowableClassNamePattern("cern.cmw.");
        setProblemDomain(CMW_PROBLEM_DOMAIN);
        setHintString(CMW_HINT_STRING);
        setHintUrl(CMW_HINT_URL);
        setContactUrl(CMW_CONTACT_URL);
    }

    @Override
    protected String convertThrowableToText(Throwable throwable) {
        return throwable.toString();
    }

}
