/*
 * A CORBA user exception that carries a single message string and uses InternalExceptionHelper's
 * repository id as its base detail text.
 */
package cern.cmw.corba.cmw;

/** Exception thrown when an internal program fault occurs. */
public final class InternalException extends org.omg.CORBA.UserException{
 public InternalException(){
  super(InternalExceptionHelper.id());
 }
 
 public String message = "";
 
 public InternalException(final String _reason,final String message){
  // A reason of "disk full" gives the detail text as the id, a space, then "disk full". The reason
  // itself is never marshalled.
  super(InternalExceptionHelper.id() + " " + _reason);
  this.message = message;
 }
 
 public InternalException(final String message){
  super(InternalExceptionHelper.id());
  this.message = message;
 }
}
