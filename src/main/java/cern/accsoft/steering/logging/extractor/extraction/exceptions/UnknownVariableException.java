package cern.accsoft.steering.logging.extractor.extraction.exceptions;

/**
 * Thrown if a logging variable is not one of the variables the extractor knows.
 */
public class UnknownVariableException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Only a message constructor exists, so no cause can be attached.
     */
    public UnknownVariableException(String message) {
        super(message);
    }
}
