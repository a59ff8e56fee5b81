package cern.accsoft.steering.logging.extractor.extraction.exceptions;

/**
 * This exception is normally seen if the filling schemes were wrong or if a
 * standby is present during a non-standby (sub)cycle.
 */
public class NoSuchBeamModeException extends Exception {

    /**
     * Fixed serial version, so serialized instances stay readable across compatible changes. The
     * four constructors mirror those of Exception.
     */
    private static final long serialVersionUID = 2989605319483993926L;

    public NoSuchBeamModeException() {
        super();
    }

    public NoSuchBeamModeException(String message, Throwable cause) {
        super(message, cause);
    }

    public NoSuchBeamModeException(String message) {
        super(message);
    }

    public NoSuchBeamModeException(Throwable cause) {
        super(cause);
    }
}
