package cern.cmw.corba.rda;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TypeCode;

/**
 * 
 * Helper class for : ReplyPacketComposite
 */ 
public final class ReplyPacketCompositeHelper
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
    // The TypeCode is built lazily and cached; the null check is unsynchronized, so two threads
    // may each build one, and either result is equivalent.
    if( _type == null )
    {
      // Member order here must match the order read and write use, or a receiver checking the
      // TypeCode will disagree with the stream layout.
      _type = ORB.init().create_struct_tc(ReplyPacketCompositeHelper.id(), "ReplyPacketComposite", 
        new StructMember[] {
          new StructMember("ids", IdentifiersHelper.type(), null),
          new StructMember("tagss", TagsHelper.type(), null),
          new StructMember("vals", ValuesHelper.type(), null),
          new StructMember("stamp",cern.cmw.corba.cmw.DataHelper.type(),null)
        }
      );
    }
    return _type;
  }
  
  /**
   * I insert the ReplyPacketComposite into an Any.
   * @param any
   * @param s ReplyPacketComposite
   */
  public static void insert(Any any, ReplyPacketComposite s)
  {
    // The type is set before writing so the Any describes its contents; extract relies on the
    // stream layout written here.
    any.type(type());
    write(any.create_output_stream(), s);
  }
  
  /**
   * I extract the ReplyPacketComposite from an Any
   * @param any
   * @return ReplyPacketComposite
   */
  public static ReplyPacketComposite extract(Any any)
  {
    return read(any.create_input_stream());
  }
  
  /**
   * I return the ReplyPacketComposite TypeCode id as a String.
   * @return String
   */
  public static String id() 
  {
    return "IDL:rda/ReplyPacketComposite:1.0";
  }
  
  /**
   * I construct a ReplyPacketComposite from a CDR stream
   * @param in org.omg.CORBA.portable.InputStream
   * @return ReplyPacketComposite
   */
  public static ReplyPacketComposite read(org.omg.CORBA.portable.InputStream in)
  {
    ReplyPacketComposite result = new ReplyPacketComposite(); 
    // Fields are read in the same order write emits them: ids, tagss, vals, stamp. Reordering
    // either side corrupts every later field.
    result.ids = IdentifiersHelper.read(in);
    result.tagss = TagsHelper.read(in);
    result.vals = ValuesHelper.read(in);
    result.stamp = cern.cmw.corba.cmw.DataHelper.read(in);
    return result;
  }
  
  /**
   * I write a ReplyPacketComposite into a CDR stream
   * @param out org.omg.CORBA.portable.OutputStream
   * @param s ReplyPacketComposite
   */
  public static void write(org.omg.CORBA.portable.OutputStream out, ReplyPacketComposite s) 
  {
    // A null s or null member fails in the nested helper, not here; callers must fill all four
    // fields.
    IdentifiersHelper.write(out, s.ids);
    TagsHelper.write(out, s.tagss);
    ValuesHelper.write(out, s.vals);
    cern.cmw.corba.cmw.DataHelper.write(out, s.stamp);
  }
}
