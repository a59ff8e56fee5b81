/*
 * Maps a Java int array to an unbounded CORBA sequence aliased under the LongArray id, and back
 * again. On the wire it is a 32-bit element count followed by the elements.
 */
package cern.cmw.corba.cmw;

/** Sequence of long type. */
public final class LongArrayHelper{
 private static org.omg.CORBA.TypeCode _type = null;
 
 public static void insert(final org.omg.CORBA.Any any,final int[] s){
  any.type(type());
  write(any.create_output_stream(),s);
 }
 
 public static int[] extract(final org.omg.CORBA.Any any){
  return read(any.create_input_stream());
 }
 
 public static org.omg.CORBA.TypeCode type(){
  if(_type == null)
   _type = org.omg.CORBA.ORB.init().create_alias_tc(id(),"LongArray",org.omg.CORBA.ORB.init().create_sequence_tc(0,org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.from_int((3)))));
  return _type; 
 }
 
 public static String id(){
  return "IDL:cmw/LongArray:1.0";
 }
 
 public static int[] read(final org.omg.CORBA.portable.InputStream _in){
  // The count written by write sizes the new array. An empty array round-trips as a count of zero
  // with no elements.
  final int length = _in.read_long();
  final int _result[] = new int[length];
  _in.read_long_array(_result,0,length);
  return _result;
 }
 
 public static void write(final org.omg.CORBA.portable.OutputStream _out,final int[] _s){
  // For {4, 7} this writes 2, then 4 and 7.
  _out.write_long(_s.length);
  _out.write_long_array(_s,0,_s.length);
 }
}
