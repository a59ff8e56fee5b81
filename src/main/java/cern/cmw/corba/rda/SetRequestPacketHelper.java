package cern.cmw.corba.rda;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;

/**
 * 
 * Helper class for : SetRequestPacket
 */ 
public final class SetRequestPacketHelper
{
  /**
   * This internal variable holds the TypeCode.
   */
  private static TypeCode _type = null;
  
  /**
   * I insert the SetRequest[] into an Any.
   * @param any
   * @param s SetRequest[]
   */
  public static void insert(Any any, SetRequest [] s)
  {
    // The type is set before writing so the Any's contents match its TypeCode.
    any.type(type());
    write(any.create_output_stream(), s);
  }
  
  /**
   * I extract the SetRequest[] from an Any
   * @param any
   * @return SetRequest[] 
   */
  public static SetRequest [] extract(Any any)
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
      // An alias for an unbounded sequence (bound 0) of SetRequest.
      _type = ORB.init().create_alias_tc(SetRequestPacketHelper.id(),"SetRequestPacket",ORB.init().create_sequence_tc(0,SetRequestHelper.type()));
    }
    return _type;
  }
  
  /**
   * I return the SetRequestPacket TypeCode id as a String.
   * @return String
   */
  public static String id() 
  {
    return "IDL:rda/SetRequestPacket:1.0";
  }
  
  /**
   * I construct a SetRequest[] from a CDR stream
   * @param in org.omg.CORBA.portable.InputStream
   * @return SetRequest[] 
   */
  public static SetRequest [] read(org.omg.CORBA.portable.InputStream in)
  {
    SetRequest[] result;
    // The length comes from the stream unchecked; a negative count throws
    // NegativeArraySizeException, and a huge one allocates before any element is read.
    int slength = in.read_long();
    // A length of 0 gives an empty array, not null.
    result = new SetRequest[slength];
    for(int i=0; i < result.length; i++) {
      result[i] = SetRequestHelper.read(in);
    }
    return result;
  }
  
  /**
   * I write a SetRequest[] into a CDR stream
   * @param out org.omg.CORBA.portable.OutputStream
   * @param s SetRequest[]
   */
  public static void write(org.omg.CORBA.portable.OutputStream out, SetRequest [] s) 
  {
    // A sequence is its length as a long followed by each element; a null array throws
    // NullPointerException.
    out.write_long(s.length);
    for(int i=0; i < s.length; i++) {
      SetRequestHelper.write(out, s[i]);
    }
  }
}
