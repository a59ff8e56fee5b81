/*
 * Exception reporting a problem in maintaining a subscription, built on ParameterException; each
 * constructor that takes a cause passes on that cause's own cause when it has one, so the outer
 * wrapper is dropped.
 */
package cern.japc;

/**
 * The exception about problems related to maintaining a subscription.
 *
 */
public class SubscriptionProblemException extends ParameterException {
    
	private static final long serialVersionUID = 3834209214516733656L;

	public SubscriptionProblemException() {
        super();
    }


    public SubscriptionProblemException( String msg ) {
        super( msg );
    }


    public SubscriptionProblemException( Throwable e ) {
        super( e );
    }
        
    
    public SubscriptionProblemException( String msg, Throwable e ) {
        
        // A wrapped cause, such as a runtime exception holding an I/O error, is replaced by that
        // inner error, while null or a cause with no inner cause is passed on as is.
        super ( msg, (e != null && e.getCause() != null)  ? e.getCause() : e);
    }
    
    public SubscriptionProblemException( String msg, Throwable e, long cycleStamp, Selector selector ) {
        
        super ( msg, (e != null && e.getCause() != null)  ? e.getCause() : e, cycleStamp, selector );
    }
    

    public SubscriptionProblemException( String msg, Throwable e, long acqStamp, long cycleStamp, Selector selector ) {
        super ( msg, (e != null && e.getCause() != null)  ? e.getCause() : e, acqStamp, cycleStamp, selector );
    }


}

/* End of file */
