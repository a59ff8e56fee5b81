package cern.cmw.corba.cmw;

/** Exception thrown in case when the caller does not have sufficient permissions to perform the requested operation.*/
public final class NoPermissionHolder implements org.omg.CORBA.portable.Streamable{
 /**
  * Streamable wrapper so a NoPermission can be passed as an out or inout parameter; value is null
  * until set or read.
  */
 public NoPermission value;
 
 public NoPermissionHolder(){
 }
 
 public NoPermissionHolder(final NoPermission __arg){
  this.value = __arg;
 }
 
 @Override
public org.omg.CORBA.TypeCode _type(){
  return NoPermissionHelper.type(); 
 }
 
 @Override
public void _read(final org.omg.CORBA.portable.InputStream __in){
  this.value = NoPermissionHelper.read(__in);
 }
 
 @Override
public void _write(final org.omg.CORBA.portable.OutputStream __out){
  NoPermissionHelper.write(__out,this.value);
 }
}
