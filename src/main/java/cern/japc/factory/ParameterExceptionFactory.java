package cern.japc.factory;

import cern.japc.AcquiredParameterValue;
import cern.japc.ParameterException;
import cern.japc.ValueHeader;

/**
 * A ParameterExceptionFactory can be used to construct a {@link cern.japc.ParameterException}.
 */
public class ParameterExceptionFactory {

	/**
	 * Convenience method to create a new {@link cern.japc.ParameterException} 
	 * 
	 * @param exception exception that caused this {@link cern.japc.ParameterException}
	 * @param value AcquiredParameterValue that contains a ValueHeader
	 * @return new ParameterException
	 */
	public static ParameterException newException(
		Exception exception, 
		AcquiredParameterValue value) {
		
		// value must not be null, since its header is attached to the exception. The cause's
		// message is reused even if it is null.
		ValueHeader valueHeader = value.getHeader(); 
		return new ParameterException(exception.getMessage(), exception, valueHeader);
	}
	
	/**
	 * Convenience method to create a new {@link cern.japc.ParameterException}
	 * with a new detail message. 
	 * 
	 * @param message A custom detail message to this exception
	 * @param exception exception that caused this {@link cern.japc.ParameterException}
	 * @param value AcquiredParameterValue that contains a ValueHeader
	 * @return new ParameterException
	 */
	public static ParameterException newException(
			String message, 
			Exception exception, 
			AcquiredParameterValue value) {
			
			// The header again comes from value, which must not be null. Only the detail message
			// is replaced.
			ValueHeader valueHeader = value.getHeader(); 
			return new ParameterException(message, exception, valueHeader);
		}
}
