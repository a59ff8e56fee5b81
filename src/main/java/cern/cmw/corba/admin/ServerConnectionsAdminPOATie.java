/*
 * Tie servant for objects that implement ServerConnectionsAdminOperations without extending the
 * skeleton. getConnections is forwarded to the held delegate, which _delegate(…) can replace at
 * any time. _default_POA prefers a POA given at construction and otherwise uses the inherited
 * default.
 */
package cern.cmw.corba.admin;

import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;

public class ServerConnectionsAdminPOATie extends ServerConnectionsAdminPOA
{
    private ServerConnectionsAdminOperations _delegate;

    private POA _poa;

    public ServerConnectionsAdminPOATie(final ServerConnectionsAdminOperations delegate)
    {
        _delegate = delegate;
    }

    public ServerConnectionsAdminPOATie(final ServerConnectionsAdminOperations delegate, final POA poa)
    {
        _delegate = delegate;
        _poa = poa;
    }

    public ServerConnectionsAdmin _this()
    {
        return ServerConnectionsAdminHelper.narrow(_this_object());
    }

    public ServerConnectionsAdmin _this(final ORB orb)
    {
        return ServerConnectionsAdminHelper.narrow(_this_object(orb));
    }

    public ServerConnectionsAdminOperations _delegate()
    {
        return _delegate;
    }

    public void _delegate(final ServerConnectionsAdminOperations delegate)
    {
        _delegate = delegate;
    }

    public POA _default_POA()
    {
        // Only the two-argument constructor sets _poa; with the one-argument form this always
        // takes the inherited default.
        if (_poa != null)
        {
            return _poa;
        }
        else
        {
            return super._default_POA();
        }
    }

    public ConnectionAdmin[] getConnections()
    {
        // If no delegate was supplied or it was set to null, this throws NullPointerException.
        return _delegate.getConnections();
    }

}
