/*
 * Marshals an InternalException as its repository id string followed by its message, and reads the
 * two back in the same order. The TypeCode is an exception type with one unbounded string member.
 * It is built lazily and cached.
 */
package cern.cmw.corba.cmw;

/** Exception thrown when an internal program fault occurs. */
public final class InternalExceptionHelper{
 private static org.omg.CORBA.TypeCode _type = null;
 
 public static org.omg.CORBA.TypeCode type(){
  if(_type == null)
   _type = org.omg.CORBA.ORB.init().create_exception_tc(id(),"InternalException",new org.omg.CORBA.StructMember[]{
    new org.omg.CORBA.StructMember("message",org.omg.CORBA.ORB.init().create_string_tc(0),null)});
  return _type; 
 }
 
 public static void insert(final org.omg.CORBA.Any any,final InternalException s){
  any.type(type());
  write(any.create_output_stream(),s);
 }
 
 public static InternalException extract(final org.omg.CORBA.Any any){
  return read(any.create_input_stream());
 }
 
 public static String id(){
  return "IDL:cmw/InternalException:1.0";
 }
 
 public static InternalException read(final org.omg.CORBA.portable.InputStream in){
  final InternalException result = new InternalException();
  // The leading string must equal id() exactly. Any other string, such as another exception's id,
  // raises MARSHAL before the message is read.
  if(!in.read_string().equals(id()))
   throw new org.omg.CORBA.MARSHAL("wrong id");
  result.message = in.read_string();
  return result;
 }
 
 public static void write(final org.omg.CORBA.portable.OutputStream out,final InternalException s){
  out.write_string(id());
  out.write_string(s.message);
 }
}
