/*
 * Marshals a NoPermission exception as its repository id string followed by its message, and
 * rebuilds it in that order on read. The TypeCode is an exception type with one unbounded string
 * member. It is created on the first type() call and cached.
 */
package cern.cmw.corba.cmw;

/** Exception thrown in case when the caller does not have sufficient permissions to perform the requested operation.*/
public final class NoPermissionHelper{
 private static org.omg.CORBA.TypeCode _type = null;
 
 public static org.omg.CORBA.TypeCode type(){
  if(_type == null)
   _type = org.omg.CORBA.ORB.init().create_exception_tc(id(),"NoPermission",new org.omg.CORBA.StructMember[]{
    new org.omg.CORBA.StructMember("message",org.omg.CORBA.ORB.init().create_string_tc(0),null)});
  return _type; 
 }
 
 public static void insert(final org.omg.CORBA.Any any,final NoPermission s){
  any.type(type());
  write(any.create_output_stream(),s);
 }
 
 public static NoPermission extract(final org.omg.CORBA.Any any){
  return read(any.create_input_stream());
 }
 
 public static String id(){
  return "IDL:cmw/NoPermission:1.0";
 }
 
 public static NoPermission read(final org.omg.CORBA.portable.InputStream in){
  final NoPermission result = new NoPermission();
  // The first string must match id() exactly. A mismatch, for example another exception's id,
  // raises MARSHAL and leaves the message unread.
  if(!in.read_string().equals(id()))
   throw new org.omg.CORBA.MARSHAL("wrong id");
  result.message = in.read_string();
  return result;
 }
 
 public static void write(final org.omg.CORBA.portable.OutputStream out,final NoPermission s){
  // The id goes first so that read can check it before it reads the message.
  out.write_string(id());
  out.write_string(s.message);
 }
}
