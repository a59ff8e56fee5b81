package cern.cmw.corba.rda;

/**
 * 
 * CORBA Enum : ReplyType
 */
public final class ReplyType implements org.omg.CORBA.portable.IDLEntity 
{
  /**
   * Hidden integer value
   */
  private int value = -1;
  
  /**
   * Enum member DONE
   */
  public static final int _DONE = 0;
  /**
   * Ordinals are the wire values and must match the name order in ReplyTypeHelper's enum TypeCode:
   * DONE is 0, LOST_UPDATES is 6.
   */
  public static final ReplyType DONE = new ReplyType(_DONE);
  
  /**
   * Enum member VALUE
   */
  public static final int _VALUE = 1;
  public static final ReplyType VALUE = new ReplyType(_VALUE);
  
  /**
   * Enum member BAD_PARAMETER
   */
  public static final int _BAD_PARAMETER = 2;
  public static final ReplyType BAD_PARAMETER = new ReplyType(_BAD_PARAMETER);
  
  /**
   * Enum member IO_ERROR
   */
  public static final int _IO_ERROR = 3;
  public static final ReplyType IO_ERROR = new ReplyType(_IO_ERROR);
  
  /**
   * Enum member INTERNAL_EXCEPTION
   */
  public static final int _INTERNAL_EXCEPTION = 4;
  public static final ReplyType INTERNAL_EXCEPTION = new ReplyType(_INTERNAL_EXCEPTION);
  
  /**
   * Enum member RBAC_NO_PERMISSION
   */
  public static final int _RBAC_NO_PERMISSION = 5;
  public static final ReplyType RBAC_NO_PERMISSION = new ReplyType(_RBAC_NO_PERMISSION);
  
  /**
   * Enum member LOST_UPDATES
   */
  public static final int _LOST_UPDATES = 6;
  public static final ReplyType LOST_UPDATES = new ReplyType(_LOST_UPDATES);
  
  /**
   * Returns the enum integer value
   * @return the enum integer value
   */
  public int value()
  {
    // This is the integer sent on the wire by ReplyTypeHelper.write.
    return value;
  }
  
  /**
   * Returns an enum value from an integer
   * @param value integer value
   * @return one of the enum value
   * @exception BAD_PARAM unknown member
   */
  public static ReplyType from_int(int value)
  {
    // Maps each wire integer to its single shared instance, so callers may compare members with
    // ==.
    switch (value)
    {
      case _DONE:return DONE;
      case _VALUE:return VALUE;
      case _BAD_PARAMETER:return BAD_PARAMETER;
      case _IO_ERROR:return IO_ERROR;
      case _INTERNAL_EXCEPTION:return INTERNAL_EXCEPTION;
      case _RBAC_NO_PERMISSION:return RBAC_NO_PERMISSION;
      case _LOST_UPDATES:return LOST_UPDATES;
      // Any integer outside 0 to 6, such as a newer peer's member, is rejected with BAD_PARAM.
      default:throw new org.omg.CORBA.BAD_PARAM();
    }
  }
  
  /**
   * Returns the name of the enum member
   * @return the member name
   * @exception BAD_PARAM unknown member
   */
  public String toString()
  {
    // Throws only if value is outside 0 to 6, which the constants never are.
    switch (value)
    {
      case _DONE:return "DONE";
      case _VALUE:return "VALUE";
      case _BAD_PARAMETER:return "BAD_PARAMETER";
      case _IO_ERROR:return "IO_ERROR";
      case _INTERNAL_EXCEPTION:return "INTERNAL_EXCEPTION";
      case _RBAC_NO_PERMISSION:return "RBAC_NO_PERMISSION";
      case _LOST_UPDATES:return "LOST_UPDATES";
      default:throw new org.omg.CORBA.BAD_PARAM();
    }
  }
  
  /**
   * Constructor
   * Used to instanciate the members of the enum.
   */
  protected ReplyType(int i)
  {
    // Protected, so only the static members here and subclasses create instances.
    value = i;
  }
  
  /**
   * Resolves a deserialized instance to the matching static member
   * @exception ObjectStreamException unknown member
   */
  Object readResolve() throws java.io.ObjectStreamException 
  {
    // Keeps deserialized copies identical to the static members, so == comparisons still hold
    // after Java serialization.
    return from_int(value());
  }
}
