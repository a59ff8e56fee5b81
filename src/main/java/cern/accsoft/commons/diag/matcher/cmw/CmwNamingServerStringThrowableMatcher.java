/*
 * Configuration-problem matcher for throwables under the parent's broad class name pattern whose
 * text pattern is "naming server", with its own hint link. Domain, hint text and contact link stay
 * the parent's.
 */
package cern.accsoft.commons.diag.matcher.cmw;

/**
 * <p>
 * CMW exception mathcher
 * </p>
 * 
 */
public class CmwNamingServerStringThrowableMatcher extends AbstractCmwConfigStringThrowableMatcher {
    public static final String CMW_NAMING_SERVE_MATCHER_NAME = "CMW_NAMING_SERVER";

    public CmwNamingServerStringThrowableMatcher() {
        super(CMW_NAMING_SERVE_MATCHER_NAME);
        setThrowableClassNamePattern("cern.cmw.");
        setThrowableTextPattern("naming server");
        setHintUrl("https://wiki.example/display/InCA/Server+xxx+is+not+bound+to+naming+server");
    }
}
