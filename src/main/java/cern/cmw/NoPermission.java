package cern.cmw;

/**
 * Exception thrown when the caller does not have sufficient permissions to perform the requested
 * operation. Its subclasses tell why; the error number is the code the server gave, 0 if none.
 */
public class NoPermission extends CmwException {

    private static final long serialVersionUID = 1L;

    private final int errorNumber;

    /**
     * Has neither a message nor a server code, so getErrorNumber returns 0.
     */
    public NoPermission() {
        this(null, 0);
    }

    public NoPermission(String message) {
        this(message, 0);
    }

    /**
     * The number is stored as given; 0 is what the other constructors pass.
     */
    public NoPermission(String message, int errorNumber) {
        super(message);
        this.errorNumber = errorNumber;
    }

    public int getErrorNumber() {
        return errorNumber;
    }
}
