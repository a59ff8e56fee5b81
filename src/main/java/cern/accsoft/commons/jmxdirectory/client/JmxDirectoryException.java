package cern.accsoft.commons.jmxdirectory.client;

public class JmxDirectoryException extends Exception 
{	
	/**
	 * Create a JmxDirectoryException construct by creating a meaningful message out of a message and an exception.
	 * For consistency, the underlying exception's message is also included in this exception's message, But its stack 
	 * trace and is replaced by the stack trace of this exception.
	 * The cause, of the underlying exception is also set to this exceptions's cause.
	 */
	@SuppressWarnings("nls")
	public JmxDirectoryException(String msg, Exception e)
	{
		// The wrapped exception's message is appended, but the chained cause is e's own cause, not
		// e itself, so e's stack trace is not kept.
		super(msg + " -- Underlying message: " + e.getMessage(), e.getCause());	
	}
	
	public JmxDirectoryException(String msg)
	{
		super(msg);	
	}
}
