package cern.japc;

/**
 * The exception signalling that a subscription has recovered.
 *
 *
 */
public class SubscriptionRecoveredException extends ParameterException {
    
	/**
	 * This value is the same serialVersionUID as SubscriptionProblemException.
	 */
	private static final long serialVersionUID = 3834209214516733656L;

	/**
	 * Signals recovery through the exception type itself; no cause is carried.
	 */
	public SubscriptionRecoveredException() {
        super();
    }


    public SubscriptionRecoveredException( String msg ) {
        super( msg );
    }

}

/* End of file */
