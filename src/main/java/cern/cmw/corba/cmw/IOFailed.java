/*
 * A plain data record of a failure category, a message and a numeric code. Both strings start
 * empty rather than null, and the code starts at zero.
 */
package cern.cmw.corba.cmw;

public final class IOFailed implements org.omg.CORBA.portable.IDLEntity{
 public String category = "";
 public String message = "";
 public int code;
 
 public IOFailed(){
 }
 
 public IOFailed(final String category,final String message,final int code){
  this.category = category;
  this.message = message;
  this.code = code;
 }
}
