package cern.cmw.corba.admin;

/**
* IDL admin interface to a CMW Connection.
*/

public interface ConnectionAdmin extends cern.cmw.corba.admin.ConnectionAdminOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity 
{
} // interface ConnectionAdmin
