package cern.cmw.corba.admin;

/**
 * Declares getConnections, implemented by both the servant base and the tie.
 */
public interface ServerConnectionsAdminOperations
{
    /*
     * from ServerConnectionsAdmin
     */
    ConnectionAdmin[] getConnections();
}
