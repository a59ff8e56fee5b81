/*
 * Configuration-problem matcher limited to one invalid-argument exception class. The pattern set
 * here replaces the parent's, while the parent's domain, hint and links stay.
 */
package cern.accsoft.commons.diag.matcher.cmw;

/**
 * <p>
 * CMW exception matcher.
 * </p>
 * 
 */
public class Cmw3InvalidArgumentStringThrowableMatcher extends AbstractCmwConfigStringThrowableMatcher {

    public static final String CMW_INVALID_ARGUMENT_MATCHER_NAME = "CMW_INVALID_ARGUMENT";

    public Cmw3InvalidArgumentStringThrowableMatcher() {
        super(CMW_INVALID_ARGUMENT_MATCHER_NAME);
        setThrowableClassNamePattern("cern.cmw.rda3.common.exception.InvalidArgumentException");
    }
}
