package cern.accsoft.commons.diag.matcher.cmw.fesa;

/**
 * Generic fesa throwable matcher. Will try to match common FESA errors that are pretty generic, such as [FESA - 8002]
 * Multiplexed property is accessed with ALL or null selector.
 */
public class FesaStringThrowableMatcher extends AbstractFesaStringThrowableMatcher {

    // the name of this throwable pattern
    public static final String CMW_IO_FESA_MATCHER_NAME = "CMW_IO_FESA";

    // our children
    private final FesaNoDataStringThrowableMatcher fesaNoDataStringThrowableMatcher = new FesaNoDataStringThrowableMatcher();

    /**
     * Each child is built once per instance and reused both as a registered child and in
     * checkMatching.
     */
    private final FesaMuxWithAllStringThrowableMatcher fesaMuxWithAllStringThrowableMatcher = new FesaMuxWithAllStringThrowableMatcher();
	
	private final FesaOutOfRangeStringThrowableMatcher fesaOutOfRangeStringThrowableMatcher = new FesaOutOfRangeStringThrowableMatcher();

    /**
     * Default constructor
     */
    public FesaStringThrowableMatcher() {
        super(CMW_IO_FESA_MATCHER_NAME);
        // The children are registered in this order, which is also the order checkMatching tests
        // them.
        addChildToEnd(fesaNoDataStringThrowableMatcher);
        addChildToEnd(fesaMuxWithAllStringThrowableMatcher);
		addChildToEnd(fesaOutOfRangeStringThrowableMatcher);
    }

    /**
     * A throwable counts as matched when any child or the generic "FESA" pattern matches; the &&
     * chain stops at the first child that matches.
     */
    @Override
    public Throwable checkMatching(final Throwable throwable) {
        // matches if any child or the super class matches
        if (fesaNoDataStringThrowableMatcher.checkMatching(throwable) == null
                && fesaMuxWithAllStringThrowableMatcher.checkMatching(throwable) == null
                && fesaOutOfRangeStringThrowableMatcher.checkMatching(throwable) == null
                && super.checkMatching(throwable) == null) {
            return null;
        }
        // Returns the input itself rather than whatever a child returned, so callers get the
        // original throwable back.
        return throwable;
    }
}
