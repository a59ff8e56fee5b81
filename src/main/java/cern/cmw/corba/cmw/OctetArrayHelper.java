/*
 * Maps a Java byte array to an unbounded CORBA octet sequence aliased under the OctetArray id, and
 * back again. The wire form is a 32-bit count followed by the raw bytes.
 */
package cern.cmw.corba.cmw;

/** Byte buffer */
public final class OctetArrayHelper{
 private static org.omg.CORBA.TypeCode _type = null;
 
 public static void insert(final org.omg.CORBA.Any any,final byte[] s){
  any.type(type());
  write(any.create_output_stream(),s);
 }
 
 public static byte[] extract(final org.omg.CORBA.Any any){
  return read(any.create_input_stream());
 }
 
 public static org.omg.CORBA.TypeCode type(){
  if(_type == null)
   _type = org.omg.CORBA.ORB.init().create_alias_tc(id(),"OctetArray",org.omg.CORBA.ORB.init().create_sequence_tc(0,org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.from_int((10)))));
  return _type; 
 }
 
 public static String id(){
  return "IDL:cmw/OctetArray:1.0";
 }
 
 public static byte[] read(final org.omg.CORBA.portable.InputStream _in){
  // The count prefix sizes the new buffer. A zero count yields an empty array and reads no bytes.
  final int length = _in.read_long();
  final byte _result[] = new byte[length];
  _in.read_octet_array(_result,0,length);
  return _result;
 }
 
 public static void write(final org.omg.CORBA.portable.OutputStream _out,final byte[] _s){
  // For a three-byte buffer this writes the count 3 and then those three bytes.
  _out.write_long(_s.length);
  _out.write_octet_array(_s,0,_s.length);
 }
}
