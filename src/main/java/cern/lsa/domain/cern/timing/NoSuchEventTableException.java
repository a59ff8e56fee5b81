package cern.lsa.domain.cern.timing;

/**
 * Checked exception to indicate that event table with certain name (e.g. referenced by timing user)
 * was not found in the system. There should be a way to have a list of available event tables as
 * well.
 * 
 * 
 */
public class NoSuchEventTableException extends Exception {
    /**
     * Keep this value unchanged while the serialized form stays compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Default constructor. The specific name of the table is not known for this exception.
     * 
     */
    public NoSuchEventTableException() {
        super();
    }

    /**
     * @see Exception#Exception(String, Throwable)
     * @param message
     *            the detail message
     * @param cause
     *            the cause
     */
    public NoSuchEventTableException(String message, Throwable cause) {
        // This exception is checked, so callers looking up a table by name must handle it or
        // declare it.
        super(message, cause);
    }

    /**
     * @see Exception#Exception(String)
     * @param message
     *            the detail message
     */
    public NoSuchEventTableException(String message) {
        // The message should carry the table name that was looked up.
        super(message);
    }

    /**
     * @see Exception#Exception(Throwable)
     * @param cause
     *            the cause
     */
    public NoSuchEventTableException(Throwable cause) {
        super(cause);
    }

}
