package cern.cmw.corba.admin;

/**
* IDL admin interface to a CMW Server.
*/

public interface ServerAdmin extends cern.cmw.corba.admin.ServerAdminOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity 
{
} // interface ServerAdmin
