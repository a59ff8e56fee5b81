package cern.accsoft.timing.tgm;

/**
 * This exception is thrown when an attempt to perform an operation on a no longer valid telegram object is performed.
 */
public class TgmNoLongerValidException extends TgmException {
    private static final long serialVersionUID = 2498348234347059360L;

    /**
     * Standard constructor
     */
    public TgmNoLongerValidException() {
        super("Object is no longer valid.");
    }

    /**
     * TgmGroup constructor
     *
     * @param grp  TgmGroup object
     * @param name name of the object
     */
    public TgmNoLongerValidException(TgmGroup grp, String name) {
        // The group itself is not stored or used; only the given name appears in the message.
        super("TgmGroup object (" + name + ") is no longer valid.");
    }

    /**
     * TgmGroupDescriptor constructor
     *
     * @param grpD TgmGroupDescriptor object
     * @param name name of the object
     */
    public TgmNoLongerValidException(TgmGroupDescriptor grpD, String name) {
        super("TgmGroupDescriptor object (" + name + ") is no longer valid.");
    }

    /**
     * TgmLine constructor
     *
     * @param line TgmLine object
     * @param name name of the object
     */
    public TgmNoLongerValidException(TgmLine line, String name) {
        super("TgmLine object (" + name + ") is no longer valid.");
    }

}
