package cern.japc.support;

import cern.japc.AcquiredParameterValue;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;

/**
 * This class is an implementation of an
 * <code>ParameterValueListener</code>. It just prints the result to the console
 * (<code>System.out</code>).
 * <p>
 */
public class SysoutParameterValueListener implements ParameterValueListener
{

	/**
	 * @see ParameterValueListener#valueReceived(String,
	 *      cern.japc.AcquiredParameterValue)
	 */
	public void valueReceived(String parameterName, AcquiredParameterValue value)
	{
		// Name and value are joined without a separator, so the text runs straight into "value =".
		System.out.println("value received: parName = " + parameterName + "value = " + value);
	}

	/**
	 * @see ParameterValueListener#exceptionOccured(String,
	 *      String, cern.japc.ParameterException)
	 */
	public void exceptionOccured(String parameterName, String description, ParameterException exception)
	{
		// The description argument is not printed; only the name and the exception text appear.
		System.out.println("exception received: parName = " + parameterName + "exception = " + exception);
	}
}
