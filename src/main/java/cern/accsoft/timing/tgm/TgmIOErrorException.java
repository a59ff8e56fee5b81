package cern.accsoft.timing.tgm;

/**
 * This exception is thrown when an I/O error occurs i.e. is a problem between the client and
 * the server. You should use the method getCause in order to get the original exception.
 */
public class TgmIOErrorException extends TgmException {
    private static final long serialVersionUID = 4512687480317308267L;
    
    /**
     * Creates an IO exception.
     *
     * @param message description of the problem
     */
    public TgmIOErrorException(String message) {
        // The final message has the form "Tgm Exception: IO Error: " followed by the given text.
        super("IO Error: " + message);
    }

    /**
     * Creates an IO exception.
     *
     * @param message description of the problem
     * @param x       the cause
     */
    public TgmIOErrorException(String message, Throwable x) {
        super("IO Error: " + message, x);
    }
}
