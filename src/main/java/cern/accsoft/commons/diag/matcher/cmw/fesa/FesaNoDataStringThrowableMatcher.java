package cern.accsoft.commons.diag.matcher.cmw.fesa;

/**
 * Matches the [FESA - 5023] 'No data available for a specified pattern' FESA exception.
 */
public class FesaNoDataStringThrowableMatcher extends AbstractFesaStringThrowableMatcher {

    // the name of this throwable pattern
    public static final String CMW_IO_FESA_NO_DATA_MATCHER_NAME = "CMW_IO_FESA_NO_DATA";

    /**
     * Matcher for the [FESA - 5023] 'No data available for a specified pattern' FESA exception.
     */
    public FesaNoDataStringThrowableMatcher() {
        super(CMW_IO_FESA_NO_DATA_MATCHER_NAME);
        // Overrides the inherited "FESA" pattern with this error code, narrowing the match to this
        // one error.
        setThrowableTextPattern("[FESA - 5023]");
        setHintUrl("https://wikis.cern.ch/display/FESA3/FESA_5023");
    }

}
