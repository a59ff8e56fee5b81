/*
 * Base for matchers of one server exception class that keeps the front-end domain, hint and links,
 * and renders a throwable as text through its toString().
 */
package cern.accsoft.commons.diag.matcher.cmw;

/**
 * <p>
 * CMW exception matcher generique class.
 * </p>
 * 
 */

public abstract class AbstractCmw3ServerExceptionStringThrowableMatcher extends
        AbstractCmwFEStringThrowableMatcher {

    protected AbstractCmw3ServerExceptionStringThrowableMatcher(String name) {
        super(name);
        setThrowableClassNamePattern("cern.cmw.rda3.common.exception.ServerException");
    }

    @Override
    protected String convertThrowableToText(Throwable throwable) {
        return throwable.toString();
    }
}
