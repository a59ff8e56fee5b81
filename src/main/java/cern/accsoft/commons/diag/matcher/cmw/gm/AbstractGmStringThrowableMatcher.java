package cern.accsoft.commons.diag.matcher.cmw.gm;

import cern.accsoft.commons.diag.matcher.cmw.AbstractCmwFEStringThrowableMatcher;

/**
 * Abstract matcher that matchs GM exceptions.
 */
public abstract class AbstractGmStringThrowableMatcher extends AbstractCmwFEStringThrowableMatcher {

    /**
     * Problem domain
     */
    public static final String GM_PROBLEM_DOMAIN = "GM";

    /**
     * Creates an abstract matcher that matchs GM exceptions.
     *
     * @param matcherName the name of this matcher
     */
    protected AbstractGmStringThrowableMatcher(final String matcherName) {
        super(matcherName);
        setProblemDomain(GM_PROBLEM_DOMAIN);
        // Every GM matcher starts from this default pattern; subclasses replace it with a narrower
        // one.
        setThrowableTextPattern("MWGM-GM");
        setHintString("Please contact Equipment specialist or MIDDLEWARE GM support.");
    }

    @Override
    public Throwable checkMatching(final Throwable throwable) {
        return super.checkMatching(throwable);
    }

    @Override
    protected String convertThrowableToText(final Throwable throwable) {
        // Searching toString covers both the class name and the message, so the pattern may appear
        // in either.
        return throwable.toString();
    }

}
