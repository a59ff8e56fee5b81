package cern.accsoft.timing.tgm;

/**
 * Generic TgmAPI exception, base class of the more specific exceptions (TgmIOErrorException,
 * TgmNoLongerValidException, etc).
 */
public class TgmException extends Exception {
    private static final long serialVersionUID = -2964024825688361910L;
    
    /**
     * Creates an exception.
     *
     * @param s the message
     */
    public TgmException(String s) {
        this(s, null);
    }

    /**
     * Creates an exception.
     *
     * @param ex the cause
     * @param s  the message
     */
    public TgmException(String s, Throwable ex) {
        // Every message is given the prefix "Tgm Exception: ", which comes after any prefix a
        // subclass adds.
        super("Tgm Exception: " + s, ex);
    }
}
