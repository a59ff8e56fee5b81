package cern.accsoft.commons.diag.matcher.japc;

/**
 * The parameter exception matcher based on the stack trace string.
 */
public class JapcParamExStringThrowableMatcher extends AbstractJapcThrowableMatcher {

    /**
     * The name of this matcher.
     */
    public static final String JAPC_PE_MATCHER_NAME = "JAPC_PE";

    /**
     * The standard constructor for this class.
     */
    public JapcParamExStringThrowableMatcher() {
        super(JAPC_PE_MATCHER_NAME);
        // Narrows the inherited "cern.japc." pattern to this one exception class.
        setThrowableClassNamePattern("cern.japc.ParameterException");
        // we have more stringy throwable matchers here
        addChildToEnd(new JapcParamExNoSubscriptionStringThrowableMatcher());
    }

}
