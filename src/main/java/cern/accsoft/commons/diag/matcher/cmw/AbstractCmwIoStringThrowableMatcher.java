/*
 * Front-end matcher base narrowed to one IO error class name, rendering a throwable as text
 * through its toString().
 */
package cern.accsoft.commons.diag.matcher.cmw;

/**
 * <p>
 * CMW <code>cern.cmw.IOError</code> exception matcher
 * </p>
 * 
 */

public abstract class AbstractCmwIoStringThrowableMatcher extends AbstractCmwFEStringThrowableMatcher {



    protected AbstractCmwIoStringThrowableMatcher(String name) {
        super(name);
        setThrowableClassNamePattern("cern.cmw.IOError");
    }

    @Override
    protected String convertThrowableToText(Throwable throwable) {
        return throwable.toString();
    }
}
