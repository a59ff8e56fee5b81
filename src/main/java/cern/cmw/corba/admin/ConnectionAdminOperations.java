package cern.cmw.corba.admin;

import cern.cmw.corba.admin.ConnectionAdminPackage.ClientInformation;

/**
* IDL admin interface to a CMW Connection.
*/

public interface ConnectionAdminOperations 
{

  // returns the state of the Connection.
  cern.cmw.corba.cmw.DataEntry[] getState ();

  // Returns information about the client
  ClientInformation getClientInformation ();
} // interface ConnectionAdminOperations
