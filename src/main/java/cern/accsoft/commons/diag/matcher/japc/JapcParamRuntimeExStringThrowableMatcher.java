package cern.accsoft.commons.diag.matcher.japc;

/**
 * This class matches the {@link ParameterRuntimeException}.
 */
public class JapcParamRuntimeExStringThrowableMatcher extends AbstractJapcThrowableMatcher {

    /**
     * The name of this matcher.
     */
    public static final String JAPC_RUNTIME_MATCHER_NAME = "JAPC_RUNTIME";

    /**
     * The standard constructor for this class.
     */
    public JapcParamRuntimeExStringThrowableMatcher() {
        super(JAPC_RUNTIME_MATCHER_NAME);
        // Narrows the inherited package pattern to this one exception class.
        setThrowableClassNamePattern("cern.japc.ParameterRuntimeException");
        setHintUrl("https://wikis.cern.ch/display/InCA/ParameterRuntimeException");
    }

}
