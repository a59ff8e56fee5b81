package cern.accsoft.commons.diag.matcher.japc;

import cern.accsoft.commons.diag.matcher.ProxyThrowableMatcher;

/**
 * The class that proxies the {@link JapcParamExExceptionThrowableMatcher} class as a
 * {@link JapcParamExStringThrowableMatcher} class.
 */
public class JapcParamExProxyThrowableMatcher extends ProxyThrowableMatcher {

    /**
     * The standard constructor for this class.
     */
    public JapcParamExProxyThrowableMatcher() {
        // The class-based matcher is given together with a string-based fallback.
        super(JapcParamExExceptionThrowableMatcher.class, new JapcParamExStringThrowableMatcher());
    }

}
