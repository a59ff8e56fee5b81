package cern.japc;

/**
 * Defines the methods of the <code>listener</code> class which must be
 * implemented by a user when the parameter value is requested asynchronously or
 * its subscription is created.
 * 
 * 
 */
public interface ParameterValueListener {
  /**
   * Method to be called when <code>parameterValue</code> is requested
   * asynchronously or its subscription is fired by paramter.
   * 
   * @param parameterName
   *            name of the parameter of which the values were returned
   * @param parameterValue
   *            parameter value (its structure depends on
   *            <code>ParameterDescriptor</code>).
   * 
   */
  void valueReceived(String parameterName, AcquiredParameterValue parameterValue);

  /**
   * Method to be called when cannot get appropriate value from the parameter or
   * when value is rejected by selector.<br/>
   * Implementations of this method <b>shall not throw surely</b>.
   * 
   * @param parameterName
   *            name of the parameter of which value was requested
   * @param selectorId
   *            id of the selected which was specified for the operation
   * @param parameterException
   *            the reason of failure.
   */
  void exceptionOccured(String parameterName, String selectorId, ParameterException parameterException);
}
