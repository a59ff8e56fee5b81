package cern.cmw.corba.rda;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TypeCode;

/**
 * 
 * Helper class for : ReplyPacket
 */ 
public final class ReplyPacketHelper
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
    // Lazily cached; the unsynchronized check may build it twice under contention, which is
    // harmless.
    if( _type == null )
    {
      // This struct is ReplyPacketComposite without tagss; member order must match read and write.
      _type = ORB.init().create_struct_tc(ReplyPacketHelper.id(), "ReplyPacket", 
        new StructMember[] {
          new StructMember("ids", IdentifiersHelper.type(), null),
          new StructMember("vals", ValuesHelper.type(), null),
          new StructMember("stamp",cern.cmw.corba.cmw.DataHelper.type(),null)
        }
      );
    }
    return _type;
  }
  
  /**
   * I insert the ReplyPacket into an Any.
   * @param any
   * @param s ReplyPacket
   */
  public static void insert(Any any, ReplyPacket s)
  {
    // The Any's type is set first so it matches the bytes written next.
    any.type(type());
    write(any.create_output_stream(), s);
  }
  
  /**
   * I extract the ReplyPacket from an Any
   * @param any
   * @return ReplyPacket
   */
  public static ReplyPacket extract(Any any)
  {
    return read(any.create_input_stream());
  }
  
  /**
   * I return the ReplyPacket TypeCode id as a String.
   * @return String
   */
  public static String id() 
  {
    return "IDL:rda/ReplyPacket:1.0";
  }
  
  /**
   * I construct a ReplyPacket from a CDR stream
   * @param in org.omg.CORBA.portable.InputStream
   * @return ReplyPacket
   */
  public static ReplyPacket read(org.omg.CORBA.portable.InputStream in)
  {
    ReplyPacket result = new ReplyPacket(); 
    // Field order ids, vals, stamp must mirror write exactly.
    result.ids = IdentifiersHelper.read(in);
    result.vals = ValuesHelper.read(in);
    result.stamp = cern.cmw.corba.cmw.DataHelper.read(in);
    return result;
  }
  
  /**
   * I write a ReplyPacket into a CDR stream
   * @param out org.omg.CORBA.portable.OutputStream
   * @param s ReplyPacket
   */
  public static void write(org.omg.CORBA.portable.OutputStream out, ReplyPacket s) 
  {
    // Any null field makes the nested helper fail.
    IdentifiersHelper.write(out, s.ids);
    ValuesHelper.write(out, s.vals);
    cern.cmw.corba.cmw.DataHelper.write(out, s.stamp);
  }
}
