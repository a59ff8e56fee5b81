package cern.accsoft.timing.tgm;

/**
 * This exception is thrown when an illegal parameter value is passed.
 */
public class TgmIllegalParameterException extends TgmException {
    private static final long serialVersionUID = 2734353256496128517L;
    
    /**
     * Creates an illegal parameter exception.
     *
     * @param caller    caller object
     * @param parameter the bad parameter value
     * @param message   description of the problem
     */
    public TgmIllegalParameterException(Object caller, int parameter, String message) {
        // The caller must not be null, because its class name is put into the message.
        super(caller.getClass().getName() + " : Bad parameter " + parameter + " (" + message + ")");
    }
}
