package cern.accsoft.commons.diag.matcher.tgm;

import cern.accsoft.commons.diag.matcher.StringThrowableMatcher;

/**
 * A matcher that checks if the throwable is an exception that originated from the TGM Api
 *
 */
public class TgmThrowableMatcher extends StringThrowableMatcher {
    /** The problem domain */
    public static final String TGM_PROBLEM_DOMAIN = "TGM";

    public TgmThrowableMatcher() {
        super(TGM_PROBLEM_DOMAIN);
        // This uses the same constant as the matcher name passed above, so name and problem domain
        // are both TGM.
        setProblemDomain(TGM_PROBLEM_DOMAIN);
        setHintString("Please contact TGM support.");
        setHintUrl("https://wiki.example/display/InCA/TGM+errors");
        setContactUrl("https://wiki.example/display/HT/Home");
        // The package prefix has no trailing dot, so any class name starting with these characters
        // matches, including sibling packages that extend the name.
        setThrowableClassNamePattern("cern.accsoft.timing.tgm");
    }
}
