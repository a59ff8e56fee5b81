package cern.accsoft.timing.tgm;

/**
 * This exception is thrown when a searched object is not found.
 */
public class TgmNotFoundException extends TgmException {
    private static final long serialVersionUID = -8154302475925808337L;
    
    /**
     * Simple constructor
     */
    public TgmNotFoundException() {
        // The final message is "Tgm Exception: Not found exception", and the other constructor
        // appends " : " and the given text.
        super("Not found exception");

    }

    /**
     * Constructor
     *
     * @param message Information message
     */
    public TgmNotFoundException(String message) {
        super("Not found exception : " + message);

    }
}
