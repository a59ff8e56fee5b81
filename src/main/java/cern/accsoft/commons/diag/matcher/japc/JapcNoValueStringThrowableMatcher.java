package cern.accsoft.commons.diag.matcher.japc;

/**
 * Matches the java.lang.Exception: Didn't receive a value for cycle stamp xxx exception.<br/> The following class
 * checks for the class name.
 */
public class JapcNoValueStringThrowableMatcher extends AbstractJapcThrowableMatcher {

    /**
     * The name of this matcher.
     */
    public static final String JAPC_NO_VALUE_MATCHER_NAME = "JAPC_NO_VAL";

    /**
     * The standard constructor for this class.
     */
    public JapcNoValueStringThrowableMatcher() {
        super(JAPC_NO_VALUE_MATCHER_NAME);
        // Narrows the inherited "cern.japc." class pattern to this one exception class.
        setThrowableClassNamePattern("cern.japc.NoValueException");
        // a specific hint for this error.
        setHintUrl("https://wikis.cern.ch/display/InCA/Didn%27t+receive+a+value+for+cycle+stamp+xxx");
    }
}
