/*
 * Matcher for IO error throwables that nests the Gm and Fesa matchers as children and keeps
 * references to them, so checkMatching can consult them directly.
 */
package cern.accsoft.commons.diag.matcher.cmw;

import cern.accsoft.commons.diag.matcher.cmw.fesa.FesaStringThrowableMatcher;
import cern.accsoft.commons.diag.matcher.cmw.gm.GmStringThrowableMatcher;

/**
 * <p>
 * CMW exception matcher.
 * </p>
 * 
 */
public class CmwIoErrorStringThrowableMatcher extends AbstractCmwIoStringThrowableMatcher {

    public static final String CMW_IO_MATCHER_NAME = "CMW_IO";

    private final GmStringThrowableMatcher gmThrowableMatcher = new GmStringThrowableMatcher();

    private final FesaStringThrowableMatcher fesaThrowableMatcher = new FesaStringThrowableMatcher();

    public CmwIoErrorStringThrowableMatcher() {
        super(CMW_IO_MATCHER_NAME);
        setThrowableClassNamePattern("cern.cmw.IOError");
        addChildToEnd(gmThrowableMatcher);
        addChildToEnd(fesaThrowableMatcher);
    }

    @Override
    public Throwable checkMatching(Throwable throwable) {
        // Returns the given throwable as soon as the Gm matcher, the Fesa matcher or the inherited
        // check gives non-null, tried in that order; returns null only when all three give null.
        return ((gmThrowableMatcher.checkMatching(throwable) == null)
                && (fesaThrowableMatcher.checkMatching(throwable) == null) && (super
                .checkMatching(throwable) == null)) ? null : throwable;

    }

    @Override
    protected String convertThrowableToText(Throwable throwable) {
        return throwable.toString();
    }
}
