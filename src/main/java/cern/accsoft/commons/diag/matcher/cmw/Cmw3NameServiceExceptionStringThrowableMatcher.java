/*
 * Front-end matcher for one name service exception class; it keeps the parent's hardware domain,
 * hint and links and only narrows the class name pattern.
 */
package cern.accsoft.commons.diag.matcher.cmw;

/**
 * <p>
 * CMW exception matcher.
 * </p>
 * 
 */
public class Cmw3NameServiceExceptionStringThrowableMatcher extends AbstractCmwFEStringThrowableMatcher {

	public static final String CMW_NAME_SERVICE_MATCHER_NAME = "CMW_NAME_SERVICE";

	public Cmw3NameServiceExceptionStringThrowableMatcher() {
		super(CMW_NAME_SERVICE_MATCHER_NAME);
		setThrowableClassNamePattern("cern.cmw.rda3.common.exception.NameServiceException");
	}
}
