/*
 * Each constant carries a fixed logging name string, returned through the LoggingVariable
 * interface, so these constants can be used wherever a LoggingVariable key is expected.
 */
package cern.accsoft.steering.logging.extractor.commons.enums.logging;

/**
 * BPM used as reference for trajectories.
 * 
 *
 */
public enum TiReferenceBpm implements LoggingVariable {
    TI2BPMH258("TI2.BPMI.25804.H:POS_EXTR1"),
    TI2BPMV263("TI2.BPMI.26304.V:POS_EXTR1"),
    TI8BPMV828("TI8.BPMI.82804.V:POS_EXTR1"),
    TI8BPMH839("TI8.BPMI.83904.H:POS_EXTR1");

    private String loggingName;

    private TiReferenceBpm(final String theLoggingName) {
        loggingName = theLoggingName;
    }

    @Override
    public String getLoggingName() {

        return this.loggingName;
    }
}
