package cern.cmw.diagtest;

/** An exception from the CMW middleware's packages, which the CMW matchers recognise by name. */
public class CmwTestException extends Exception {

    /**
     * Exception is Serializable, so the id is fixed.
     */
    private static final long serialVersionUID = 1L;

    public CmwTestException(String message) {
        super(message);
    }
}
