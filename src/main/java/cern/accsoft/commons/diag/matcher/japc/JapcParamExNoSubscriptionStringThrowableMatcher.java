package cern.accsoft.commons.diag.matcher.japc;

/**
 * Matches the following exception:<br/> Caused by: cern.japc.ParameterException: Failed to start subscription on
 * SPSF.BWS.428473/SectorEntity#SectorArray.binNumber'.
 */
public class JapcParamExNoSubscriptionStringThrowableMatcher extends AbstractJapcThrowableMatcher {

    /**
     * The name of this matcher.
     */
    public static final String JAPC_PE_SUB_FAIL_MATCHER_NAME = "JAPC_PE_SUB_FAIL";

    /**
     * The standard constructor for this class.
     */
    public JapcParamExNoSubscriptionStringThrowableMatcher() {
        super(JAPC_PE_SUB_FAIL_MATCHER_NAME);
        setThrowableTextPattern("Failed to start subscription");
        // a specific hint for this error.
        setHintUrl("https://wikis.cern.ch/display/InCA/Failed+to+start+subscription+on+xxx");
    }

}
