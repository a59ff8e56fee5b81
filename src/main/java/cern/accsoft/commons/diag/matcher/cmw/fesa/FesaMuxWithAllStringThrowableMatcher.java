package cern.accsoft.commons.diag.matcher.cmw.fesa;

/**
 * Matches the 'Multiplexed property is accessed with ALL or null selector' FESA exception ([FESA - 8002]).
 */
public class FesaMuxWithAllStringThrowableMatcher extends AbstractFesaStringThrowableMatcher {

    // the name of this throwable pattern
    public static final String CMW_IO_FESA_MUX_WITH_ALL_MATCHER_NAME = "CMW_IO_FESA_MUX_ALL";

    /**
     * Matches the 'Multiplexed property is accessed with ALL or null selector ' FESA exception.
     */
    public FesaMuxWithAllStringThrowableMatcher() {
        super(CMW_IO_FESA_MUX_WITH_ALL_MATCHER_NAME);
        // Replaces the generic "FESA" pattern, so only throwables whose text carries this error
        // code match, not every FESA error.
        setThrowableTextPattern("[FESA - 8002]");
        setHintUrl("https://wikis.cern.ch/display/InCA/%5BFESA+-+8002%5D+Multiplexed+property+is+accessed+with+ALL+or+null+selector");
    }

}
