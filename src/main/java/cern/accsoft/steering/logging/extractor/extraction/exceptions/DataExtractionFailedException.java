package cern.accsoft.steering.logging.extractor.extraction.exceptions;

/**
 * Thrown when an error occurs connecting to the data sources, extracting the
 * data.
 */
public class DataExtractionFailedException extends Exception {

    private static final long serialVersionUID = 3630077068372525728L;

    public DataExtractionFailedException() {
        super();
    }

    /**
     * MultipleVariableExtractor uses this form to wrap DataAccessException, so the logging-system
     * error stays available as the cause.
     */
    public DataExtractionFailedException(String message, Throwable cause) {
        super(message, cause);
    }

    public DataExtractionFailedException(String message) {
        super(message);
    }

    public DataExtractionFailedException(Throwable cause) {
        super(cause);
    }

}
