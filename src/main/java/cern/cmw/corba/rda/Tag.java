package cern.cmw.corba.rda;

/**
 *  
 * Interface definition : Tag
 */
public interface Tag
  extends TagOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity 
{ }
