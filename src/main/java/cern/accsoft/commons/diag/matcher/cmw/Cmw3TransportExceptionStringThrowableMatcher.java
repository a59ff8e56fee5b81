/*
 * Front-end matcher narrowed to one transport exception class, keeping the parent's domain, hint
 * text and contact link but pointing the hint link at a page about failed server connections.
 */
package cern.accsoft.commons.diag.matcher.cmw;

/**
 * <p>
 * CMW exception matcher.
 * </p>
 * 
 */
public class Cmw3TransportExceptionStringThrowableMatcher extends AbstractCmwFEStringThrowableMatcher {

    public static final String CMW_TRANSPORT_EXCEPTION_MATCHER_NAME = "CMW_TRANSPORT_EXCEPTION";

    public static final String HINT_URL = "https://wiki.example/display/InCA/Failed+to+connect+to+server+CLASS_NAME.FRONT_END_NAME";

    public Cmw3TransportExceptionStringThrowableMatcher() {
        super(CMW_TRANSPORT_EXCEPTION_MATCHER_NAME);
        setThrowableClassNamePattern("cern.cmw.rda3.common.exception.TransportException");
        setHintUrl(HINT_URL);
    }
}
