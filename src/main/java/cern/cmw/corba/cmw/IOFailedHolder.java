/*
 * Holds one IOFailed in a public value field and implements Streamable by passing type lookup,
 * reading and writing to IOFailedHelper. _read replaces value with a freshly built record.
 */
package cern.cmw.corba.cmw;

public final class IOFailedHolder implements org.omg.CORBA.portable.Streamable{
 public IOFailed value;
 
 public IOFailedHolder(){
 }
 
 public IOFailedHolder(final IOFailed __arg){
  this.value = __arg;
 }
 
 @Override
public org.omg.CORBA.TypeCode _type(){
  return IOFailedHelper.type(); 
 }
 
 @Override
public void _read(final org.omg.CORBA.portable.InputStream __in){
  this.value = IOFailedHelper.read(__in);
 }
 
 @Override
public void _write(final org.omg.CORBA.portable.OutputStream __out){
  IOFailedHelper.write(__out,this.value);
 }
}
