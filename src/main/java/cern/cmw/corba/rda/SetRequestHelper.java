package cern.cmw.corba.rda;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;

/**
 * 
 * Helper class for : SetRequest
 */ 
public final class SetRequestHelper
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
      // Member order id, iop, ctx, value must match read and write. Both ctx and value use the
      // Data type.
      _type = ORB.init().create_struct_tc(SetRequestHelper.id(), "SetRequest", 
        new StructMember[] {
          new StructMember("id", ORB.init().get_primitive_tc(TCKind.from_int(3)), null),
          new StructMember("iop", IOPointHelper.type(), null),
          new StructMember("ctx",cern.cmw.corba.cmw.DataHelper.type(),null),
          new StructMember("value",cern.cmw.corba.cmw.DataHelper.type(),null)
        }
      );
    }
    return _type;
  }
  
  /**
   * I insert the SetRequest into an Any.
   * @param any
   * @param s SetRequest
   */
  public static void insert(Any any, SetRequest s)
  {
    any.type(type());
    write(any.create_output_stream(), s);
  }
  
  /**
   * I extract the SetRequest from an Any
   * @param any
   * @return SetRequest
   */
  public static SetRequest extract(Any any)
  {
    return read(any.create_input_stream());
  }
  
  /**
   * I return the SetRequest TypeCode id as a String.
   * @return String
   */
  public static String id() 
  {
    return "IDL:rda/SetRequest:1.0";
  }
  
  /**
   * I construct a SetRequest from a CDR stream
   * @param in org.omg.CORBA.portable.InputStream
   * @return SetRequest
   */
  public static SetRequest read(org.omg.CORBA.portable.InputStream in)
  {
    SetRequest result = new SetRequest(); 
    // Read order mirrors write: id, iop, ctx, value.
    result.id = in.read_long();
    result.iop = IOPointHelper.read(in);
    result.ctx = cern.cmw.corba.cmw.DataHelper.read(in);
    result.value = cern.cmw.corba.cmw.DataHelper.read(in);
    return result;
  }
  
  /**
   * I write a SetRequest into a CDR stream
   * @param out org.omg.CORBA.portable.OutputStream
   * @param s SetRequest
   */
  public static void write(org.omg.CORBA.portable.OutputStream out, SetRequest s) 
  {
    // Null iop, ctx or value fail in the nested helpers, so callers must replace the null
    // defaults.
    out.write_long(s.id);
    IOPointHelper.write(out, s.iop);
    cern.cmw.corba.cmw.DataHelper.write(out, s.ctx);
    cern.cmw.corba.cmw.DataHelper.write(out, s.value);
  }
}
