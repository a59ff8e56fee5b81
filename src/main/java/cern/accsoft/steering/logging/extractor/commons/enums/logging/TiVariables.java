/*
 * Holds one LoggingVariable constant whose getLoggingName returns the fixed string given to its
 * constructor.
 */
package cern.accsoft.steering.logging.extractor.commons.enums.logging;

/**
 * TI extra variables.
 * 
 *
 */
public enum TiVariables implements LoggingVariable {
    MOMENTUM("MSD.UA67.MKCBI.B2:E_CH1");

    private String loggingName;

    private TiVariables(final String theLoggingName) {
        loggingName = theLoggingName;
    }

    @Override
    public String getLoggingName() {

        return this.loggingName;
    }
}
