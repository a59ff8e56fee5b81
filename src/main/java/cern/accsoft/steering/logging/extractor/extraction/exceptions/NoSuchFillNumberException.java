package cern.accsoft.steering.logging.extractor.extraction.exceptions;

/**
 * Thrown if in the course of extraction a fill number is checked or used but
 * does not exist in the logging database.
 */
public class NoSuchFillNumberException extends Exception {

    /**
     * A checked exception. Give the missing fill number in the message, since the class holds no
     * field for it.
     */
    private static final long serialVersionUID = 8690462829438390029L;

    public NoSuchFillNumberException() {
        super();
    }

    public NoSuchFillNumberException(String message, Throwable cause) {
        super(message, cause);
    }

    public NoSuchFillNumberException(String message) {
        super(message);
    }

    public NoSuchFillNumberException(Throwable cause) {
        super(cause);
    }

}
