package cern.cmw.corba.cmw;

/** Exception thrown in case when the caller does not have sufficient permissions to perform the requested operation.*/
public final class RBACNoPermissionHolder implements org.omg.CORBA.portable.Streamable{
 /**
  * Streamable wrapper so an RBACNoPermission can be passed as an out or inout parameter.
  */
 public RBACNoPermission value;
 
 public RBACNoPermissionHolder(){
 }
 
 public RBACNoPermissionHolder(final RBACNoPermission __arg){
  this.value = __arg;
 }
 
 @Override
public org.omg.CORBA.TypeCode _type(){
  return RBACNoPermissionHelper.type(); 
 }
 
 @Override
public void _read(final org.omg.CORBA.portable.InputStream __in){
  this.value = RBACNoPermissionHelper.read(__in);
 }
 
 @Override
public void _write(final org.omg.CORBA.portable.OutputStream __out){
  RBACNoPermissionHelper.write(__out,this.value);
 }
}
