/*
 * Lets an object that only implements ConnectionAdminOperations be served as a ConnectionAdmin.
 * The ORB dispatches through the inherited _invoke, and each operation is forwarded to the held
 * delegate.
 */
package cern.cmw.corba.admin;

import cern.cmw.corba.admin.ConnectionAdminPackage.ClientInformation;

/**
* IDL admin interface to a CMW Connection.
*/

public class ConnectionAdminPOATie extends ConnectionAdminPOA
{
  /**
   * Target of every forwarded call; it must be set before a request arrives, because a null
   * delegate makes getState and getClientInformation throw NullPointerException.
   */
  private cern.cmw.corba.admin.ConnectionAdminOperations _delegate;
  /**
   * Stays null unless the two-argument constructor was used.
   */
  private org.omg.PortableServer.POA _poa;

  // Constructors
  
  public ConnectionAdminPOATie (cern.cmw.corba.admin.ConnectionAdminOperations delegate)
  {
    this._delegate = delegate;
  }

  public ConnectionAdminPOATie (cern.cmw.corba.admin.ConnectionAdminOperations delegate, org.omg.PortableServer.POA poa)
  {
    this._delegate = delegate;
    this._poa = poa;
  }

  public cern.cmw.corba.admin.ConnectionAdmin _this()
  {
    return cern.cmw.corba.admin.ConnectionAdminHelper.narrow(
    super._this_object());
  }

  public cern.cmw.corba.admin.ConnectionAdmin _this(org.omg.CORBA.ORB orb)
  {
    return cern.cmw.corba.admin.ConnectionAdminHelper.narrow(
    super._this_object(orb));
  }
  
  public cern.cmw.corba.admin.ConnectionAdminOperations _delegate()
  {
    return this._delegate;
  }

  public void _delegate (cern.cmw.corba.admin.ConnectionAdminOperations delegate)
  {
    // Only later calls see the new target; the servant itself is not re-registered.
    this._delegate = delegate;
  }

  public org.omg.PortableServer.POA _default_POA()
  {
    // A POA given at construction takes precedence; otherwise the Servant default applies, which
    // is the ORB's root POA.
    if (_poa != null) {
      return _poa;
    }
    return super._default_POA();
  }


  // returns the state of the Connection.
  public cern.cmw.corba.cmw.DataEntry[] getState ()
  {
    return _delegate.getState ();
  } // getState

  // Returns information about the client
  public ClientInformation getClientInformation ()
  {
    return _delegate.getClientInformation ();
  } // getClientInformation

} // class ConnectionAdminPOATie
