package cern.japc;

/**
 * This interface defines the value provided by JAPC for a given parameter when a get operation
 * is requested. Such a value is called "acquired". 
 * 
 */
public interface FailSafeParameterValue extends AcquiredParameterValue {

  /**
   * Returns the translated exception message - method to be used when the status of <code>ParameterValue</code> is 
   * set to <code>ValueStatus.EXCEPTION</code>. This method can be called directly instead of <code>getValue</code>.
   *
   * @return exception message description
   * 
   */
  String getString();
  
  /**
   * Returns underlying parameter exception - method to be used when the status of 
   * <code>ParameterValue</code> is set to <code>ValueStatus.EXCEPTION</code>. 
   * 
   * This method can be called directly instead of <code>getValue</code>.
   *
   * @return the exception occurred while acquiring the value
   * 
   */
  public ParameterException getException();
}
