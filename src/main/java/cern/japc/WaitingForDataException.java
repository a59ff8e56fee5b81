package cern.japc;

/**
 * Exception indicating that no data is available. For example, a parameter was initialized with {@link Parameter#nextValue()} in a state when no data was acquired for
 * the parameter yet.
 *
 */
public class WaitingForDataException extends ParameterException {

    private static final long serialVersionUID = -1988072771786128987L;
    
    /**
     * Every instance carries this fixed message; the constructors take no custom text.
     */
    private static final String ERROR_WAITING_FOR_DATA = "Waiting for data...";
    
    public WaitingForDataException() {
        super(ERROR_WAITING_FOR_DATA);
    }
    
    /**
     * The given throwable is kept as the cause, with the fixed message.
     */
    public WaitingForDataException(Throwable throwable) {
        super(ERROR_WAITING_FOR_DATA, throwable);
    }



}

/* End of file */
