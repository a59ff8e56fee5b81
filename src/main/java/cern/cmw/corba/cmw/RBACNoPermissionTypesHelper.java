/*
 * Marshals RBACNoPermissionTypes values as their 32-bit ordinal and supplies their cached enum
 * TypeCode. read and write convert through from_int and value().
 */
package cern.cmw.corba.cmw;

public final class RBACNoPermissionTypesHelper{
 private static org.omg.CORBA.TypeCode _type = null;
 
 public static org.omg.CORBA.TypeCode type(){
  if(_type == null)
   _type = org.omg.CORBA.ORB.init().create_enum_tc(id(),"RBACNoPermissionTypes",new String[]{"ACCESS_DENIED","BAD_TOKEN","TOKEN_EXPIRED"});
  return _type; 
 }
 
 public static void insert(final org.omg.CORBA.Any any,final RBACNoPermissionTypes s){
  any.type(type());
  write(any.create_output_stream(),s);
 }
 
 public static RBACNoPermissionTypes extract(final org.omg.CORBA.Any any){
  return read(any.create_input_stream());
 }
 
 public static String id(){
  return "IDL:cmw/RBACNoPermissionTypes:1.0";
 }
 
 public static RBACNoPermissionTypes read(final org.omg.CORBA.portable.InputStream in){
  // An ordinal read as 2 gives TOKEN_EXPIRED. Any value outside 0 to 2 makes from_int throw
  // BAD_PARAM.
  return RBACNoPermissionTypes.from_int(in.read_long());
 }
 
 public static void write(final org.omg.CORBA.portable.OutputStream out,final RBACNoPermissionTypes s){
  out.write_long(s.value());
 }
}
