/*
 * Wraps a public byte array as a Streamable. TypeCode lookup and the count-prefixed reading and
 * writing come from OctetArrayHelper, and _read replaces the array reference.
 */
package cern.cmw.corba.cmw;

/** Byte buffer */
public final class OctetArrayHolder implements org.omg.CORBA.portable.Streamable{
 public byte value[];
 
 public OctetArrayHolder(){
 }
 
 public OctetArrayHolder(final byte[] __arg){
  this.value = __arg;
 }
 
 @Override
public org.omg.CORBA.TypeCode _type(){
  return OctetArrayHelper.type(); 
 }
 
 @Override
public void _read(final org.omg.CORBA.portable.InputStream in){
  this.value = OctetArrayHelper.read(in);
 }
 
 @Override
public void _write(final org.omg.CORBA.portable.OutputStream out){
  OctetArrayHelper.write(out,this.value);
 }
}
