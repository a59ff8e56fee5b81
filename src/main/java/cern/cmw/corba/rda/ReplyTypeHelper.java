package cern.cmw.corba.rda;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;

/**
 * 
 * Helper class for : ReplyType
 */ 
public final class ReplyTypeHelper
{
  /**
   * This internal variable holds the TypeCode.
   */
  private static TypeCode _type = null;
  
  /**
   * This method returns the TypeCode. 
   * @return TypeCode
   */
  public static TypeCode type()
  {
    // Lazily cached and unsynchronized; a duplicate build is harmless.
    if( _type == null )
    {
      // Name order fixes each member's ordinal and must match the _DONE to _LOST_UPDATES
      // constants.
      _type = ORB.init().create_enum_tc( ReplyTypeHelper.id(), "ReplyType",
        new String[]{"DONE","VALUE","BAD_PARAMETER","IO_ERROR","INTERNAL_EXCEPTION","RBAC_NO_PERMISSION","LOST_UPDATES"}
      );
    }
    return _type;
  }
  
  /**
   * I insert the ReplyType into an Any.
   * @param any
   * @param s ReplyType
   */
  public static void insert(Any any, ReplyType s)
  {
    any.type(type());
    write(any.create_output_stream(), s);
  }
  
  /**
   * I extract the ReplyType from an Any
   * @param any
   * @return ReplyType
   */
  public static ReplyType extract(Any any)
  {
    return read(any.create_input_stream());
  }
  
  /**
   * I return the ReplyType TypeCode id as a String.
   * @return String
   */
  public static String id() 
  {
    return "IDL:rda/ReplyType:1.0";
  }
  
  /**
   * I construct a ReplyType from a CDR stream
   * @param in org.omg.CORBA.portable.InputStream
   * @return ReplyType
   */
  public static ReplyType read(org.omg.CORBA.portable.InputStream in)
  {
    // An enum travels as a 32-bit long; an unknown value raises BAD_PARAM via from_int.
    return ReplyType.from_int(in.read_long());
  }
  
  /**
   * I write a ReplyType into a CDR stream
   * @param out org.omg.CORBA.portable.OutputStream
   * @param s ReplyType
   */
  public static void write(org.omg.CORBA.portable.OutputStream out, ReplyType s) 
  {
    // A null s throws NullPointerException.
    out.write_long(s.value());
  }
}
