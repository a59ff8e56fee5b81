package cern.cmw.corba.admin;

/**
* IDL admin interface to the set of CMW Connections to a Server.
*/

public interface ServerConnectionsAdmin extends ServerConnectionsAdminOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity 
{
} // interface ServerConnectionsAdmin
