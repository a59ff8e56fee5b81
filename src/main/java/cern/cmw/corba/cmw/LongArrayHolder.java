/*
 * Wraps a public int array as a Streamable. All marshalling and the TypeCode come from
 * LongArrayHelper, and _read replaces the array reference with a newly allocated array.
 */
package cern.cmw.corba.cmw;

/** Sequence of long type. */
public final class LongArrayHolder implements org.omg.CORBA.portable.Streamable{
 public int value[];
 
 public LongArrayHolder(){
 }
 
 public LongArrayHolder(final int[] __arg){
  this.value = __arg;
 }
 
 @Override
public org.omg.CORBA.TypeCode _type(){
  return LongArrayHelper.type(); 
 }
 
 @Override
public void _read(final org.omg.CORBA.portable.InputStream in){
  this.value = LongArrayHelper.read(in);
 }
 
 @Override
public void _write(final org.omg.CORBA.portable.OutputStream out){
  LongArrayHelper.write(out,this.value);
 }
}
