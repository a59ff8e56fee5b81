/*
 * Wraps a public long array as a Streamable. Its TypeCode and its count-prefixed reading and
 * writing come from LongLongArrayHelper, and _read replaces the array reference.
 */
package cern.cmw.corba.cmw;

/** Sequence of long long type. */
public final class LongLongArrayHolder implements org.omg.CORBA.portable.Streamable{
 public long value[];
 
 public LongLongArrayHolder(){
 }
 
 public LongLongArrayHolder(final long[] __arg){
  this.value = __arg;
 }
 
 @Override
public org.omg.CORBA.TypeCode _type(){
  return LongLongArrayHelper.type(); 
 }
 
 @Override
public void _read(final org.omg.CORBA.portable.InputStream in){
  this.value = LongLongArrayHelper.read(in);
 }
 
 @Override
public void _write(final org.omg.CORBA.portable.OutputStream out){
  LongLongArrayHelper.write(out,this.value);
 }
}
