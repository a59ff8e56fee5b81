package cern.cmw.adm;

import cern.cmw.BadParameter;
import cern.cmw.InternalException;
import cern.cmw.NoConnection;
import cern.cmw.corba.admin.ServerConnectionsAdminHelper;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.SystemException;

/**
 * Rda server connections admin.
 */
public class ServerConnectionsAdmin {

    /**
     * Corba Server Connections admin.
     */
    private final cern.cmw.corba.admin.ServerConnectionsAdmin serverConnectionsAdmin;

    /**
     * Admin constructor for a given server.
     *
     * @param name
     * @throws cern.cmw.InternalException
     *             if internal CMW failure.
     * @throws cern.cmw.BadParameter
     *             if the server cannot be resolved or if the object found is not a
     *             <code>ServerConnectionsAdmin</code>.
     */
    public ServerConnectionsAdmin(String name) throws BadParameter, InternalException, NoConnection {
        // The cache is always bypassed, so every construction looks the name up in the directory
        // again.
        org.omg.CORBA.Object obj = CorbaResolver.resolve(name, false);

        try {
            // BAD_PARAM means the object does not implement ServerConnectionsAdmin; other system
            // exceptions mean the server could not be reached.
            serverConnectionsAdmin = ServerConnectionsAdminHelper.narrow(obj);
        } catch (BAD_PARAM ex) {
            throw new BadParameter("Server '" + name + "' doesn't implement ServerConnectionsAdmin interface");
        } catch (SystemException ex) {
            throw new NoConnection("Server '" + name + "' is down or unreachable");
        }
    }

    /**
     * Returns a list of RDA client connections.
     */
    public ConnectionAdmin[] getConnections() {
        // This call is not wrapped, so a CORBA SystemException reaches the caller unchanged,
        // unlike the other admin calls.
        cern.cmw.corba.admin.ConnectionAdmin[] connections = serverConnectionsAdmin.getConnections();
        ConnectionAdmin[] connectionsWrapper = new ConnectionAdmin[connections.length];
        for (int i = 0; i < connectionsWrapper.length; i++) {
            // Each ConnectionAdmin wraps one remote connection reference, in the order the server
            // returns them.
            connectionsWrapper[i] = new ConnectionAdmin(connections[i]);
        }
        return connectionsWrapper;
    }

}
