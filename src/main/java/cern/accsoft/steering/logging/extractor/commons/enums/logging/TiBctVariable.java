/*
 * Four logging variables whose names all end in INT_HBW_EXTR1, one each for TI2, TT60, TI8 and
 * TT40; each constant returns its stored name via getLoggingName.
 */
package cern.accsoft.steering.logging.extractor.commons.enums.logging;

public enum TiBctVariable implements LoggingVariable {

    TI2_BCT("TI2.BCTFI.29125:INT_HBW_EXTR1"),
    TT60_BCT("TT60.BCTFI.610225:INT_HBW_EXTR1"),
    TI8_BCT("TI8.BCTFI.87750:INT_HBW_EXTR1"),
    TT40_BCT("TT40.BCTFI.400344:INT_HBW_EXTR1");

    private String loggingName;

    TiBctVariable(String loggingName) {
        this.loggingName = loggingName;
    }

    @Override
    public String getLoggingName() {
        return loggingName;
    }
}
