package cern.japc.transaction;

import cern.japc.ParameterRuntimeException;

/**
 The generic runtime exception for parameter-related problems. This class can be
 used to ``encapsulate'' regular checked exceptions thrown by the parameter subsystems.
 It can be thrown from many methods of the JAPC API to indicate that a
 corresponding checked exception occurred.
 @see ParameterRuntimeException
*/
public class TransactionRuntimeException
  extends ParameterRuntimeException
{

  /**
   * Serialization identifier; keep it stable so serialized instances still deserialize.
   */
  private static final long serialVersionUID = 3689629198880814389L;

  /**
   Default constructor.
  */
  public TransactionRuntimeException()
  {
  }

  /**
   Simple constructor with the specified error message.
   This message will be accessible by invoking getMessage().
  */
  public TransactionRuntimeException(String msg)
  {
    super(msg);
  }

  /**
   Constructor from another exception.
   The message of this exception will be derived from the specified exception.
  */
  public TransactionRuntimeException(Exception e)
  {
    // The cause is passed up to ParameterRuntimeException.
    super(e);
  }

  /**
   Constructor from another exception with the specified error message.
  */
  public TransactionRuntimeException(String msg, Exception e)
  {
    // Both message and cause are kept by the superclass.
    super(msg, e);
  }

}
