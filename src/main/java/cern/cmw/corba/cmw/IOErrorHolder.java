/*
 * Wraps one IOError in a mutable Streamable box whose value can be read from or written to a CORBA
 * stream, handing the TypeCode and all marshalling to IOErrorHelper.
 */
package cern.cmw.corba.cmw;

public final class IOErrorHolder implements org.omg.CORBA.portable.Streamable{
 public IOError value;
 
 public IOErrorHolder(){
 }
 
 public IOErrorHolder(final IOError __arg){
  this.value = __arg;
 }
 
 @Override
public org.omg.CORBA.TypeCode _type(){
  return IOErrorHelper.type(); 
 }
 
 @Override
public void _read(final org.omg.CORBA.portable.InputStream __in){
  this.value = IOErrorHelper.read(__in);
 }
 
 @Override
public void _write(final org.omg.CORBA.portable.OutputStream __out){
  IOErrorHelper.write(__out,this.value);
 }
}
