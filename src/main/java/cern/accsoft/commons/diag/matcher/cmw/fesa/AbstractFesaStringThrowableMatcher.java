package cern.accsoft.commons.diag.matcher.cmw.fesa;

import cern.accsoft.commons.diag.matcher.cmw.AbstractCmwFEStringThrowableMatcher;

/**
 * Abstract matcher that matches FESA exceptions.
 */
public abstract class AbstractFesaStringThrowableMatcher extends AbstractCmwFEStringThrowableMatcher {

    /**
     * FESA problem domain
     */
    public static final String FESA_PROBLEM_DOMAIN = "FESA";

    /**
     * Creates an abstract matcher that matches FESA exceptions.
     *
     * @param matcherName the name of this matcher.
     */
    protected AbstractFesaStringThrowableMatcher(final String matcherName) {
        super(matcherName);
        // The problem domain is set right after super so every FESA matcher reports the same
        // domain; subclasses override only the pattern and hint URL.
        setProblemDomain(FESA_PROBLEM_DOMAIN);
        // by default - we know it is a FESA error.
        setThrowableTextPattern("FESA");
        // our default hint
        setHintString("Please contact front-end operational support or equipment specialist.");
        setHintUrl("https://wikis.cern.ch/display/InCA/FESA+errors");
        // FESA support
        setContactUrl("https://wikis.cern.ch/display/FESA3/Support");
    }

    @Override
    public Throwable checkMatching(final Throwable throwable) {
        // Delegates unchanged, so subclasses match purely on the text pattern set in their
        // constructors.
        return super.checkMatching(throwable);
    }

    @Override
    protected String convertThrowableToText(final Throwable throwable) {
        // toString gives the class name plus message, so the pattern is searched in both; a null
        // message still yields the class name.
        return throwable.toString();
    }

}
