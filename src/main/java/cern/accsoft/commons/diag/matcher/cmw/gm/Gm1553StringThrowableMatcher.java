package cern.accsoft.commons.diag.matcher.cmw.gm;

/**
 * Matches the following exception:
 * <pre>
 * Caused by: cern.cmw.mw.api.frontend.FrontendException: MWGM-GM:404 - GM Error: -5    [hint1]
 *        at cern.cmw.mw.gm.generic.GmBackend.transmit(GmBackend.java:174)               [hint1]
 *        at cern.cmw.mw.gm.generic.GmBackend.write(GmBackend.java:208)                  [hint1]
 *        at cern.cmw.mw.gm.generic.GmDataWriterHandler.handleOnSet(GmDataWriterHandler.java:64)
 *        at cern.cmw.mw.api.data.handler.DataWriterRequestHandlerAdapter.handleRequest(DataWriterRequestHandlerAdapter.java:42)
 *        at cern.cmw.mw.server.core.ThreadingPolicyProxyRequestHandler.handleRequest(ThreadingPolicyProxyRequestHandler.java:99)
 *        ... 6 more
 * </pre>
 */
public class Gm1553StringThrowableMatcher extends AbstractGmStringThrowableMatcher {

    // the name of this throwable pattern
    public static final String CMW_IO_GM_1553_MATCHER_NAME = "CMW_IO_GM_1553";

    /**
     * The standard constructor for the {@link Gm1553StringThrowableMatcher} class.
     */
    public Gm1553StringThrowableMatcher() {
        super(CMW_IO_GM_1553_MATCHER_NAME);
        // Replaces the inherited "MWGM-GM" pattern, so a throwable matches here if its text merely
        // contains "1553", even outside a GM message.
        setThrowableTextPattern("1553");
        // Overrides the generic GM hint with one specific to this error.
        setHintString("Please contact FrontEnd specialist of PO piquet.");
        setHintUrl("https://wikis.cern.ch/display/InCA/MIL+1553+power+supply+errors");
    }
}
