package cern.cmw.corba.cmw;

/** Exception thrown in case when the caller does not have sufficient permissions to perform the requested operation.*/
public final class RBACNoPermission extends org.omg.CORBA.UserException{
 public RBACNoPermission(){
  super(RBACNoPermissionHelper.id());
 }
 
 /**
  * Stays null after the no-argument constructor until read fills it, and write would then fail on
  * it.
  */
 public RBACNoPermissionTypes type;
 public String message = "";
 public int code;
 
 /**
  * The reason text joins the repository id in the Throwable message; type, message and code are
  * the marshalled fields.
  */
 public RBACNoPermission(final String _reason,final RBACNoPermissionTypes type,final String message,final int code){
  super(RBACNoPermissionHelper.id() + " " + _reason);
  this.type = type;
  this.message = message;
  this.code = code;
 }
 
 public RBACNoPermission(final RBACNoPermissionTypes type,final String message,final int code){
  super(RBACNoPermissionHelper.id());
  this.type = type;
  this.message = message;
  this.code = code;
 }
}
