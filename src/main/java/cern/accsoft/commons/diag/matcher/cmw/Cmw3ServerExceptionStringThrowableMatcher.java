/*
 * Matcher for one server exception class that also holds two more specific matchers, both as
 * fields and as children, and accepts a throwable when any of the three checks does.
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

public class Cmw3ServerExceptionStringThrowableMatcher extends AbstractCmw3ServerExceptionStringThrowableMatcher {

	public static final String CMW_SERVER_EXCEPTION_MATCHER_NAME = "CMW_SERVER_EXCEPTION";

	private final GmStringThrowableMatcher gmThrowableMatcher = new GmStringThrowableMatcher();

	private final FesaStringThrowableMatcher fesaThrowableMatcher = new FesaStringThrowableMatcher();

	public Cmw3ServerExceptionStringThrowableMatcher() {
		super(CMW_SERVER_EXCEPTION_MATCHER_NAME);
		setThrowableClassNamePattern("cern.cmw.rda3.common.exception.ServerException");
		addChildToEnd(gmThrowableMatcher);
		addChildToEnd(fesaThrowableMatcher);
	}

	@Override
	public Throwable checkMatching(Throwable throwable) {
		// The checks run in order: Gm, then Fesa, then the parent's own; && stops at the first
		// non-null result. The given throwable is returned even if a sub-matcher returned
		// something else, and null only when all three miss.
		return ((gmThrowableMatcher.checkMatching(throwable) == null) && (fesaThrowableMatcher.checkMatching(throwable) == null) && (super
				.checkMatching(throwable) == null)) ? null : throwable;

	}

	@Override
	protected String convertThrowableToText(Throwable throwable) {
		return throwable.toString();
	}
}
