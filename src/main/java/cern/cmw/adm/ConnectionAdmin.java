/*
 * Wraps the remote admin object of one client connection to a server and returns that client's
 * information and state as Java types. Each call goes to the remote object, and a CORBA
 * SystemException becomes NoConnection, so callers handle a single checked failure.
 */
package cern.cmw.adm;

import cern.cmw.Data;
import cern.cmw.NoConnection;
import cern.cmw.rda.corba.Converter;

import org.omg.CORBA.SystemException;

/**
 * Rda client admin.
 */
public class ConnectionAdmin {

    /**
     * Corba connection admin.
     */
    private final cern.cmw.corba.admin.ConnectionAdmin connectionAdmin;

    /**
     * Constructor.
     */
    ConnectionAdmin(cern.cmw.corba.admin.ConnectionAdmin connectionAdmin) {
        // The constructor is package-private, so instances are made only in this package, such as
        // from the array ServerConnectionsAdmin.getConnections receives.
        this.connectionAdmin = connectionAdmin;
    }

    /**
     * Returns client information.
     */
    public ClientInformation getClientInformation() throws NoConnection {
        try {
            return new ClientInformation(connectionAdmin.getClientInformation());
        } catch (SystemException ex) {
            throw new NoConnection("Server is down or unreachable");
        }
    }

    /**
     * Returns state.
     */
    public Data getState() throws NoConnection {
        try {
            // The state is fetched and converted on every call; nothing is cached.
            return Converter.fromCorba(connectionAdmin.getState());
        } catch (SystemException ex) {
            throw new NoConnection("Server is down or unreachable");
        }
    }

}
