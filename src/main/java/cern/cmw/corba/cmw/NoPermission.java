package cern.cmw.corba.cmw;

/** Exception thrown in case when the caller does not have sufficient permissions to perform the requested operation.*/
public final class NoPermission extends org.omg.CORBA.UserException{
 public NoPermission(){
  super(NoPermissionHelper.id());
 }
 
 public String message = "";
 
 /**
  * The reason text is appended to the repository id to form the Throwable message; the message
  * field is carried separately.
  */
 public NoPermission(final String _reason,final String message){
  super(NoPermissionHelper.id() + " " + _reason);
  this.message = message;
 }
 
 public NoPermission(final String message){
  super(NoPermissionHelper.id());
  this.message = message;
 }
}
