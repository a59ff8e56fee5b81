/*
 * Marshals an RBACNoPermission exception as its repository id, then its reason type, then its
 * message and code, and reads them back in exactly that order. The exception TypeCode embeds
 * RBACNoPermissionTypesHelper's enum TypeCode for the type member. It is built on the first call
 * and cached.
 */
package cern.cmw.corba.cmw;

/** Exception thrown in case when the caller does not have sufficient permissions to perform the requested operation.*/
public final class RBACNoPermissionHelper{
 private static org.omg.CORBA.TypeCode _type = null;
 
 public static org.omg.CORBA.TypeCode type(){
  if(_type == null)
   _type = org.omg.CORBA.ORB.init().create_exception_tc(id(),"RBACNoPermission",new org.omg.CORBA.StructMember[]{
    new org.omg.CORBA.StructMember("type",RBACNoPermissionTypesHelper.type(),null),new org.omg.CORBA.StructMember("message",org.omg.CORBA.ORB.init().create_string_tc(0),null),new org.omg.CORBA.StructMember("code",org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.from_int((3))),null)});
  return _type; 
 }
 
 public static void insert(final org.omg.CORBA.Any any,final RBACNoPermission s){
  any.type(type());
  write(any.create_output_stream(),s);
 }
 
 public static RBACNoPermission extract(final org.omg.CORBA.Any any){
  return read(any.create_input_stream());
 }
 
 public static String id(){
  return "IDL:cmw/RBACNoPermission:1.0";
 }
 
 public static RBACNoPermission read(final org.omg.CORBA.portable.InputStream in){
  final RBACNoPermission result = new RBACNoPermission();
  // Any leading string other than this exception's own id raises MARSHAL before the remaining
  // fields are read.
  if(!in.read_string().equals(id()))
   throw new org.omg.CORBA.MARSHAL("wrong id");
  // The reason type is decoded through the enum helper, so an unknown ordinal raises BAD_PARAM
  // there instead of yielding a value.
  result.type = RBACNoPermissionTypesHelper.read(in);
  result.message = in.read_string();
  result.code = in.read_long();
  return result;
 }
 
 public static void write(final org.omg.CORBA.portable.OutputStream out,final RBACNoPermission s){
  out.write_string(id());
  // The enum travels as a single 32-bit ordinal, so BAD_TOKEN is written as 1.
  RBACNoPermissionTypesHelper.write(out,s.type);
  out.write_string(s.message);
  out.write_long(s.code);
 }
}
