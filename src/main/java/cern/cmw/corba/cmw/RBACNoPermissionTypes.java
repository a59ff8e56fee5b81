/*
 * Enum-style type with exactly three shared instances, each paired with an int ordinal 0 to 2.
 * from_int maps an ordinal to its instance, and value() maps it back. Because the constructor is
 * protected and deserialization resolves to the shared constants, callers can compare instances
 * with ==.
 */
package cern.cmw.corba.cmw;

public final class RBACNoPermissionTypes implements org.omg.CORBA.portable.IDLEntity{
 /**
  * Starts at -1, but the constructor overwrites it, so every constant carries its own ordinal.
  */
 private int value = (-1);
 public static final int _ACCESS_DENIED = 0;
 public static final RBACNoPermissionTypes ACCESS_DENIED = new RBACNoPermissionTypes(_ACCESS_DENIED);
 public static final int _BAD_TOKEN = 1;
 public static final RBACNoPermissionTypes BAD_TOKEN = new RBACNoPermissionTypes(_BAD_TOKEN);
 public static final int _TOKEN_EXPIRED = 2;
 public static final RBACNoPermissionTypes TOKEN_EXPIRED = new RBACNoPermissionTypes(_TOKEN_EXPIRED);
 
 public int value(){
  return this.value;
 }
 
 public static RBACNoPermissionTypes from_int(final int value){
  switch(value){
  case _ACCESS_DENIED : return ACCESS_DENIED;
  case _BAD_TOKEN : return BAD_TOKEN;
  case _TOKEN_EXPIRED : return TOKEN_EXPIRED;
  // Any ordinal outside 0 to 2 is rejected here. For example, from_int(3) throws BAD_PARAM.
  default: throw new org.omg.CORBA.BAD_PARAM();
  }
 }
 
 @Override
public String toString(){
  switch(this.value){
  case _ACCESS_DENIED : return "ACCESS_DENIED";
  case _BAD_TOKEN : return "BAD_TOKEN";
  case _TOKEN_EXPIRED : return "TOKEN_EXPIRED";
  default: throw new org.omg.CORBA.BAD_PARAM();
  }
 }
 
 protected RBACNoPermissionTypes(final int i){
  this.value = i;
 }
 
 /**
  * Java serialization calls this method, so a deserialized copy is replaced by the matching shared
  * constant and == comparisons still hold.
  */
 Object readResolve() throws java.io.ObjectStreamException{
  return from_int(this.value());
 }
}
