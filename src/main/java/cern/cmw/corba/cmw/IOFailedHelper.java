/*
 * Converts IOFailed records to and from CORBA streams and Any values, and supplies their struct
 * TypeCode and repository id. Fields go on the wire in declaration order (category, message, code)
 * with no id string in front, so read and write must change together.
 */
package cern.cmw.corba.cmw;

public final class IOFailedHelper{
 /**
  * Built on the first type() call and reused after that.
  */
 private static org.omg.CORBA.TypeCode _type = null;
 
 public static org.omg.CORBA.TypeCode type(){
  if(_type == null)
   _type = org.omg.CORBA.ORB.init().create_struct_tc(id(),"IOFailed",new org.omg.CORBA.StructMember[]{
    new org.omg.CORBA.StructMember("category",org.omg.CORBA.ORB.init().create_string_tc(0),null),new org.omg.CORBA.StructMember("message",org.omg.CORBA.ORB.init().create_string_tc(0),null),new org.omg.CORBA.StructMember("code",org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.from_int((3))),null)});
  return _type; 
 }
 
 public static void insert(final org.omg.CORBA.Any any,final IOFailed s){
  // Tags the Any with the struct TypeCode, then marshals the fields onto a stream taken from that
  // Any.
  any.type(type());
  write(any.create_output_stream(),s);
 }
 
 public static IOFailed extract(final org.omg.CORBA.Any any){
  return read(any.create_input_stream());
 }
 
 public static String id(){
  return "IDL:cmw/IOFailed:1.0";
 }
 
 public static IOFailed read(final org.omg.CORBA.portable.InputStream in){
  final IOFailed result = new IOFailed();
  result.category = in.read_string();
  result.message = in.read_string();
  // The code is read as a 32-bit CORBA long, which matches the int field and the write_long in
  // write.
  result.code = in.read_long();
  return result;
 }
 
 public static void write(final org.omg.CORBA.portable.OutputStream out,final IOFailed s){
  out.write_string(s.category);
  out.write_string(s.message);
  out.write_long(s.code);
 }
}
