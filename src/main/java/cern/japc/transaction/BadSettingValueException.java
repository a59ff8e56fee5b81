package cern.japc.transaction;

/**
 * The exception thrown when a setting value has a bad format.
 */
public class BadSettingValueException extends TransactionException
{

    /**
     * Serialization identifier; changing it makes instances serialized with the current value fail
     * to deserialize.
     */
    private static final long serialVersionUID = 3690474731879346485L;

    /**
   Default constructor.
  */
    public BadSettingValueException()
    {
    }

    /**
   Simple constructor with the specified error message.
   This message will be accessible by invoking getMessage().
  */
    public BadSettingValueException(String msg)
    {
        // The message is handed to TransactionException unchanged.
        super(msg);
    }

  /**
   Constructor from another exception.
   The message of this exception will be derived from the specified exception.
  */
    public BadSettingValueException(Exception e)
    {
        super(e);
    }

  /**
   Constructor from another exception with the specified error message.
  */
    public BadSettingValueException(String msg, Exception e)
    {
        super(msg, e);
    }

}
