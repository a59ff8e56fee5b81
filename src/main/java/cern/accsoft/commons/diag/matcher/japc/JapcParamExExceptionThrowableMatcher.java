/*
 * Matches throwables by the ParameterException class rather than by text, reusing the JAPC problem
 * domain, hint, hint URL and contact of the string-based JAPC matchers. Composed messages gain
 * cycle stamp and selector through JapcThrowableMessageComposer.
 */
package cern.accsoft.commons.diag.matcher.japc;

import cern.accsoft.commons.diag.matcher.ExceptionClassThrowableMatcher;
import cern.japc.ParameterException;

/**
 * Matches the {@link ParameterException}
 */
public class JapcParamExExceptionThrowableMatcher extends ExceptionClassThrowableMatcher {

    /**
     * Name of this matcher
     */
    public static final String JAPC_PE_EX_MATCHER_NAME = "JAPC_PE_EX";

    public JapcParamExExceptionThrowableMatcher() {
        super(JAPC_PE_EX_MATCHER_NAME);
        setProblemDomain(JapcThrowableMatcher.JAPC_PROBLEM_DOMAIN);
        setRootThrowable(ParameterException.class);
        // the default JAPC hint, hint URL and contact
        setHintString(AbstractJapcThrowableMatcher.HINT_STRING);
        setHintUrl(AbstractJapcThrowableMatcher.HINT_URL);
        setContactUrl(AbstractJapcThrowableMatcher.CONTACT_URL);
        setThrowableMessageComposer(new JapcThrowableMessageComposer());
        // Subscription-start failures get the more specific hint URL of this child matcher.
        addChildToEnd(new JapcParamExNoSubscriptionStringThrowableMatcher());
    }
}
