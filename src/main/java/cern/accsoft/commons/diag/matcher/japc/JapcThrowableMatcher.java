package cern.accsoft.commons.diag.matcher.japc;

/**
 * All exceptions related to JAPC.
 */
public class JapcThrowableMatcher extends AbstractJapcThrowableMatcher {

    /**
     * The name of this matcher.
     */
    public static final String JAPC_MATCHER_NAME = "JAPC";

    /**
     * The default constructor for this matcher.
     */
    public JapcThrowableMatcher() {
        super(JAPC_MATCHER_NAME);
        // Children are added in this order, from the most specific class match to the more general
        // ones.
        addChildToEnd(new JapcNoValueStringThrowableMatcher());
        addChildToEnd(new JapcParamExProxyThrowableMatcher());
        addChildToEnd(new JapcParamRuntimeExStringThrowableMatcher());
    }
}
