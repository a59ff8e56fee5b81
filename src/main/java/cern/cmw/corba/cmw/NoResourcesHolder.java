package cern.cmw.corba.cmw;

/** Exception thrown in case when there are no enough resources to perform requested operation */
public final class NoResourcesHolder implements org.omg.CORBA.portable.Streamable{
 /**
  * Streamable wrapper so a NoResources can be passed as an out or inout parameter; value is null
  * until set or read.
  */
 public NoResources value;
 
 public NoResourcesHolder(){
 }
 
 public NoResourcesHolder(final NoResources __arg){
  this.value = __arg;
 }
 
 @Override
public org.omg.CORBA.TypeCode _type(){
  return NoResourcesHelper.type(); 
 }
 
 @Override
public void _read(final org.omg.CORBA.portable.InputStream __in){
  this.value = NoResourcesHelper.read(__in);
 }
 
 @Override
public void _write(final org.omg.CORBA.portable.OutputStream __out){
  NoResourcesHelper.write(__out,this.value);
 }
}
