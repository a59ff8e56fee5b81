package cern.cmw.corba.rda;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;

/**
 * 
 * Helper class for : Tag
 */
public final class TagHelper 
{
  /**
   * I insert Tag into an any
   * @param a an Any
   * @param that Tag
   */
  public static void insert(Any a, Tag that)
  {
    a.insert_Object(that);
  }
  
  /**
   * I extract Tag from an Any
   * @param a an Any
   * @return Tag
   */
  public static Tag extract(Any a)
  {
    return narrow(a.extract_Object());
  }
  public static TypeCode type()
  {
    // Unlike the struct helpers, this builds a new TypeCode on every call.
    return ORB.init().create_interface_tc(id(), "Tag");
  }
  public static String id()
  {
    return _id;
  }
  private final static String _id = "IDL:rda/Tag:1.0";
  public static Tag read(org.omg.CORBA.portable.InputStream in)
  {
    // Object references travel as IORs and are narrowed to a Tag stub on read.
    return narrow(in.read_Object());
  }
  public static void write(org.omg.CORBA.portable.OutputStream out, Tag that)
  {
    out.write_Object(that);
  }
  
  /**
   * I narrow CORBA::Object to Tag
   * @param obj the CORBA Object
   * @return Tag
   * @exception BAD_PARAM Object not narrowed
   */
  public static Tag narrow(Object obj)
  {
    // A local Tag passes through as is; other CORBA objects take the checked narrow; anything else
    // is rejected.
    if(obj instanceof Tag) {
        return (Tag)obj;
    }
    else if( obj instanceof org.omg.CORBA.Object ) {
        return narrow( (org.omg.CORBA.Object)obj );
    }
    throw new org.omg.CORBA.BAD_PARAM("Failed to narrow in helper");
  }
  
  /**
   * I narrow CORBA::Object to Tag
   * @param obj the CORBA Object
   * @return Tag
   * @exception BAD_PARAM Object not narrowed
   */
  public static Tag narrow(org.omg.CORBA.Object obj)
  {
    // A null reference narrows to null rather than failing.
    if(obj == null) {
        return null;
        }
    try {
        return (Tag)obj;
        }
    catch(ClassCastException c) {
       // A remote _is_a call asks the object whether it supports the Tag id before wrapping it in
       // a stub.
       if (obj._is_a(id()))
       {
            _TagStub stub = new _TagStub();
            // The stub reuses the original delegate, so it talks to the same remote object.
            stub._set_delegate(((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate());
            return stub;
       }
    }
    throw new org.omg.CORBA.BAD_PARAM("Narrow failed");
  }
  
  /**
   * I unchecked narrow CORBA::Object to Tag
   * @param obj the CORBA Object
   * @return Tag
   */
  public static Tag unchecked_narrow(org.omg.CORBA.Object obj)
  {
    if(obj == null) {
        return null;
        }
    try {
        return (Tag)obj;
        }
    catch(ClassCastException c) {
       // No _is_a check is made, so a wrong type only shows up on a later call.
       _TagStub stub = new _TagStub();
       stub._set_delegate(((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate());
       return stub;
    }
  }
}
