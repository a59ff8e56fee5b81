/*
 * Root matcher for middleware errors: the constructor builds its child list from eight more
 * specific matchers.
 */
package cern.accsoft.commons.diag.matcher.cmw;

/**
 * <p>
 * CMW exception matcher.
 * </p>
 * 
 */
public class CmwStringThrowableMatcher extends AbstractCmwStringThrowableMatcher {

    public static final String CMW_MATCHER_NAME = "CMW";

    public CmwStringThrowableMatcher() {
        super(CMW_MATCHER_NAME);
        // Each addChildToEnd appends, so the children keep exactly this order, and a first-match
        // walk over them tries them top to bottom.
        addChildToEnd(new Cmw3NameServiceExceptionStringThrowableMatcher());
        addChildToEnd(new CmwNamingServerStringThrowableMatcher());
        addChildToEnd(new CmwBadParameterStringThrowableMatcher());
        addChildToEnd(new Cmw3InvalidArgumentStringThrowableMatcher());
        addChildToEnd(new Cmw3TransportExceptionStringThrowableMatcher());
        addChildToEnd(new CmwNoConnectionStringThrowableMatcher());
        addChildToEnd(new CmwIoErrorStringThrowableMatcher());
        addChildToEnd(new Cmw3ServerExceptionStringThrowableMatcher());
    }
}
