package cern.accsoft.commons.diag.matcher.japc;

/**
 * matches the exceptions with the following text: <br> Caused by: java.lang.Throwable: CMW: disconnected or
 * "java.lang.Error: Remote filter error: CMW: disconnected"
 */
public class JapcCmwDisconnectedStringThrowableMatcher extends AbstractJapcThrowableMatcher {

    /**
     * The name of this matcher.
     */
    public static final String CMW_DISCONNECTED_MATCHER_NAME = "CMW_DISCONNECTED";

    /**
     * The default constructor for the {@link JapcCmwDisconnectedStringThrowableMatcher} class.
     */
    public JapcCmwDisconnectedStringThrowableMatcher() {
        super(CMW_DISCONNECTED_MATCHER_NAME);
        // Replaces the JAPC domain set by the super constructor; this error is reported under the
        // "HW" domain instead.
        setProblemDomain("HW");
        setThrowableTextPattern("CMW: disconnected");
        setHintString("Please contact front-end operational support or equipment specialist.");
        setContactUrl("https://wikis.cern.ch/display/InCA/CCDB+tools");
        setHintUrl("https://wikis.cern.ch/display/InCA/CMW+Disconnected");
    }
}
