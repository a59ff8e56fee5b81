/*
 * Base for matchers of configuration problems: the constructor gives every subclass the config
 * problem domain, one hint text, the same page for both hint and contact link, and a broad class
 * name pattern that subclasses may narrow.
 */
package cern.accsoft.commons.diag.matcher.cmw;

import cern.accsoft.commons.diag.matcher.StringThrowableMatcher;

/**
 * <p>
 * CMW exception matcher generique class.
 * </p>
 * 
 */
public abstract class AbstractCmwConfigStringThrowableMatcher extends StringThrowableMatcher {

    public static final String CMW_CONFIG_DOMAIN = "CONFIG";

    /**
     * Protected, unlike the other constants, so only subclasses and the package can read it.
     */
    protected static final String CMW_HINT_STRING = "Configuration problem, please check hint URL from the popup menu.";

    public static final String CMW_HINT_URL = "https://wiki.example/display/InCA/Configuration+problem";

    public static final String CMW_CONTACT_URL = "https://wiki.example/display/InCA/Configuration+problem";

    protected AbstractCmwConfigStringThrowableMatcher(String name) {
        super(name);
        setThrowableClassNamePattern("cern.cmw.");
        setProblemDomain(CMW_CONFIG_DOMAIN);
        setHintString(CMW_HINT_STRING);
        setHintUrl(CMW_HINT_URL);
        setContactUrl(CMW_CONTACT_URL);
    }

}
