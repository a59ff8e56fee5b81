package cern.cmw.corba.rda;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;

/**
 * 
 * Helper class for : SetResultList
 */ 
public final class SetResultListHelper
{
  /**
   * This internal variable holds the TypeCode.
   */
  private static TypeCode _type = null;
  
  /**
   * I insert the SetResult[] into an Any.
   * @param any
   * @param s SetResult[]
   */
  public static void insert(Any any, SetResult [] s)
  {
    any.type(type());
    write(any.create_output_stream(), s);
  }
  
  /**
   * I extract the SetResult[] from an Any
   * @param any
   * @return SetResult[] 
   */
  public static SetResult [] extract(Any any)
  {
    return read(any.create_input_stream());
  }
  
  /**
   * This method returns the TypeCode. 
   * @return TypeCode
   */
  public static TypeCode type()
  {
    if( _type == null )
    {
      // An alias for an unbounded sequence of SetResult.
      _type = ORB.init().create_alias_tc(SetResultListHelper.id(),"SetResultList",ORB.init().create_sequence_tc(0,SetResultHelper.type()));
    }
    return _type;
  }
  
  /**
   * I return the SetResultList TypeCode id as a String.
   * @return String
   */
  public static String id() 
  {
    return "IDL:rda/SetResultList:1.0";
  }
  
  /**
   * I construct a SetResult[] from a CDR stream
   * @param in org.omg.CORBA.portable.InputStream
   * @return SetResult[] 
   */
  public static SetResult [] read(org.omg.CORBA.portable.InputStream in)
  {
    SetResult[] result;
    // The count is trusted as sent; a negative count fails when the array is created.
    int slength = in.read_long();
    result = new SetResult[slength];
    for(int i=0; i < result.length; i++) {
      result[i] = SetResultHelper.read(in);
    }
    return result;
  }
  
  /**
   * I write a SetResult[] into a CDR stream
   * @param out org.omg.CORBA.portable.OutputStream
   * @param s SetResult[]
   */
  public static void write(org.omg.CORBA.portable.OutputStream out, SetResult [] s) 
  {
    // The length prefix is followed by each element in order.
    out.write_long(s.length);
    for(int i=0; i < s.length; i++) {
      SetResultHelper.write(out, s[i]);
    }
  }
}
