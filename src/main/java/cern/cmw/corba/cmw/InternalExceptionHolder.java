/*
 * Streamable box for an InternalException. Type lookup, reading and writing all pass through
 * InternalExceptionHelper, so the same id-then-message layout and id check apply here. _read puts
 * a new exception object in value instead of updating the old one.
 */
package cern.cmw.corba.cmw;

/** Exception thrown when an internal program fault occurs. */
public final class InternalExceptionHolder implements org.omg.CORBA.portable.Streamable{
 public InternalException value;
 
 public InternalExceptionHolder(){
 }
 
 public InternalExceptionHolder(final InternalException __arg){
  this.value = __arg;
 }
 
 @Override
public org.omg.CORBA.TypeCode _type(){
  return InternalExceptionHelper.type(); 
 }
 
 @Override
public void _read(final org.omg.CORBA.portable.InputStream __in){
  this.value = InternalExceptionHelper.read(__in);
 }
 
 @Override
public void _write(final org.omg.CORBA.portable.OutputStream __out){
  InternalExceptionHelper.write(__out,this.value);
 }
}
