/*
 * Maps a Java long array to an unbounded CORBA sequence aliased under the LongLongArray id, and
 * back again. The wire form is a 32-bit count followed by one 64-bit value per element.
 */
package cern.cmw.corba.cmw;

/** Sequence of long long type. */
public final class LongLongArrayHelper{
 private static org.omg.CORBA.TypeCode _type = null;
 
 public static void insert(final org.omg.CORBA.Any any,final long[] s){
  any.type(type());
  write(any.create_output_stream(),s);
 }
 
 public static long[] extract(final org.omg.CORBA.Any any){
  return read(any.create_input_stream());
 }
 
 public static org.omg.CORBA.TypeCode type(){
  if(_type == null)
   _type = org.omg.CORBA.ORB.init().create_alias_tc(id(),"LongLongArray",org.omg.CORBA.ORB.init().create_sequence_tc(0,org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.from_int((23)))));
  return _type; 
 }
 
 public static String id(){
  return "IDL:cmw/LongLongArray:1.0";
 }
 
 public static long[] read(final org.omg.CORBA.portable.InputStream _in){
  // The count prefix is a 32-bit long even though the elements are 64-bit, matching the write_long
  // in write.
  final int length = _in.read_long();
  final long _result[] = new long[length];
  _in.read_longlong_array(_result,0,length);
  return _result;
 }
 
 public static void write(final org.omg.CORBA.portable.OutputStream _out,final long[] _s){
  // For {9L} this writes the count 1, then the single 64-bit value 9.
  _out.write_long(_s.length);
  _out.write_longlong_array(_s,0,_s.length);
 }
}
