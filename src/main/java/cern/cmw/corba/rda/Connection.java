package cern.cmw.corba.rda;

/**
 * Main view of the Data Access middleware
 */
public interface Connection 
extends cern.cmw.corba.rda.ConnectionOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity, cern.cmw.corba.admin.ConnectionAdmin
{ 
}
