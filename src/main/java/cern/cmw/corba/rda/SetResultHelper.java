package cern.cmw.corba.rda;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;

/**
 * 
 * Helper class for : SetResult
 */ 
public final class SetResultHelper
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
    if( _type == null )
    {
      // Member order success then errorCause must match read and write. The string has bound 0, so
      // it is unbounded.
      _type = ORB.init().create_struct_tc(SetResultHelper.id(), "SetResult", 
        new StructMember[] {
          new StructMember("success", ORB.init().get_primitive_tc(TCKind.from_int(8)), null),
          new StructMember("errorCause", ORB.init().create_string_tc(0), null)
        }
      );
    }
    return _type;
  }
  
  /**
   * I insert the SetResult into an Any.
   * @param any
   * @param s SetResult
   */
  public static void insert(Any any, SetResult s)
  {
    any.type(type());
    write(any.create_output_stream(), s);
  }
  
  /**
   * I extract the SetResult from an Any
   * @param any
   * @return SetResult
   */
  public static SetResult extract(Any any)
  {
    return read(any.create_input_stream());
  }
  
  /**
   * I return the SetResult TypeCode id as a String.
   * @return String
   */
  public static String id() 
  {
    return "IDL:rda/SetResult:1.0";
  }
  
  /**
   * I construct a SetResult from a CDR stream
   * @param in org.omg.CORBA.portable.InputStream
   * @return SetResult
   */
  public static SetResult read(org.omg.CORBA.portable.InputStream in)
  {
    SetResult result = new SetResult(); 
    // Read order mirrors write: a boolean, then a string.
    result.success = in.read_boolean();
    result.errorCause = in.read_string();
    return result;
  }
  
  /**
   * I write a SetResult into a CDR stream
   * @param out org.omg.CORBA.portable.OutputStream
   * @param s SetResult
   */
  public static void write(org.omg.CORBA.portable.OutputStream out, SetResult s) 
  {
    out.write_boolean(s.success);
    // CORBA strings cannot be null, so a null errorCause fails here; the field defaults to "" for
    // this reason.
    out.write_string(s.errorCause);
  }
}
