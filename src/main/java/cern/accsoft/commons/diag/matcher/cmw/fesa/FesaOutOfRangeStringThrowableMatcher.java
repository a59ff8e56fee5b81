package cern.accsoft.commons.diag.matcher.cmw.fesa;

/**
 * Matches FESA exception 'Value is out of range.'.
 * <p>
 * This refers to FESA errors like:
 * <ul>
 * <li>FESA3 Exception occured [FESA - 6007] Value is out of range</li>
 * <li>FESA3 Exception occured [FESA - 6005] Value is out of range</li>
 * </ul>
 */
public class FesaOutOfRangeStringThrowableMatcher extends AbstractFesaStringThrowableMatcher {

    public static final String CMW_IO_FESA_OUT_OF_RANGE_MATCHER_NAME = "CMW_IO_FESA_OUT_OF_RANGE";

    public FesaOutOfRangeStringThrowableMatcher() {
        super(CMW_IO_FESA_OUT_OF_RANGE_MATCHER_NAME);
        // Matched on the message text rather than a code, so any FESA error number with this
        // wording matches, such as 6005 or 6007.
        setThrowableTextPattern("Value is out of range");
        setHintUrl("https://wikis.cern.ch/display/InCA/Value+out+of+range");
    }

}
