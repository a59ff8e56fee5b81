package cern.cmw.corba.cmw;

/** Exception thrown in case when there are no enough resources to perform requested operation */
public final class NoResources extends org.omg.CORBA.UserException{
 public NoResources(){
  super(NoResourcesHelper.id());
 }
 
 public String message = "";
 
 /**
  * The reason text is appended to the repository id to form the Throwable message; only message is
  * marshalled.
  */
 public NoResources(final String _reason,final String message){
  super(NoResourcesHelper.id() + " " + _reason);
  this.message = message;
 }
 
 public NoResources(final String message){
  super(NoResourcesHelper.id());
  this.message = message;
 }
}
