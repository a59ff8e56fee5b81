/*
 * Front-end matcher for one no-connection class name, replacing the parent's hint text with one
 * that refers to the hint link, which it also replaces. Domain and contact link stay the parent's.
 */
package cern.accsoft.commons.diag.matcher.cmw;

/**
 * <p>
 * CMW exception mathcher
 * </p>
 * 
 */
public class CmwNoConnectionStringThrowableMatcher extends AbstractCmwFEStringThrowableMatcher {
    public static final String CMW_NO_CONNECTION_MATCHER_NAME = "CMW_NO_CONNECTION";

    public CmwNoConnectionStringThrowableMatcher() {
        super(CMW_NO_CONNECTION_MATCHER_NAME);
        setThrowableClassNamePattern("cern.cmw.NoConnection");
        setHintString("Please check the hint URL for explanations/solutions");
        setHintUrl("https://wiki.example/display/InCA/cmw.NoConnection+exception");
    }
}
