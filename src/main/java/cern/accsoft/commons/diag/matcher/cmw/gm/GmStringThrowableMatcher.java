package cern.accsoft.commons.diag.matcher.cmw.gm;

/**
 * Generic GM throwable matcher, with the MIL 1553 matcher as child.
 */
public class GmStringThrowableMatcher extends AbstractGmStringThrowableMatcher {

    // the name of this throwable pattern
    public static final String CMW_IO_GM_MATCHER_NAME = "CMW_IO_GM";

    private final Gm1553StringThrowableMatcher gm1553StringThrowableMatcher = new Gm1553StringThrowableMatcher();

    /**
     * The constructor for the {@link GmStringThrowableMatcher} class.
     */
    public GmStringThrowableMatcher() {
        super(CMW_IO_GM_MATCHER_NAME);
        addChildToEnd(gm1553StringThrowableMatcher);
    }

    /**
     * Matches when either the 1553 child or the generic "MWGM-GM" pattern matches; the child is
     * tested first.
     */
    @Override
    public Throwable checkMatching(final Throwable throwable) {
        // matches if the child or the super class matches
        if (gm1553StringThrowableMatcher.checkMatching(throwable) == null && super.checkMatching(throwable) == null) {
            return null;
        }
        // Returns the original throwable, not the child's result.
        return throwable;
    }

}
