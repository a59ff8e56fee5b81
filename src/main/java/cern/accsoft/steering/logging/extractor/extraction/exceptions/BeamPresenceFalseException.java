package cern.accsoft.steering.logging.extractor.extraction.exceptions;

/**
 * Thrown if the data was requested from the functions getNextData or PreviousData, but the data is taken during a time
 * where none of the beams were present
 */
public class BeamPresenceFalseException extends Exception {

    /**
     * Fixed serial version, so serialized instances stay readable while this class keeps a
     * compatible form.
     */
    private static final long serialVersionUID = 1L;


    /**
     * A checked exception, so every caller of getData, getNextData or getPreviousData must catch
     * or declare it.
     */
    public BeamPresenceFalseException() {
        super();
    }

    public BeamPresenceFalseException(String message, Throwable cause) {
        super(message, cause);
    }

    public BeamPresenceFalseException(String message) {
        super(message);
    }

    public BeamPresenceFalseException(Throwable cause) {
        super(cause);
    }


}
