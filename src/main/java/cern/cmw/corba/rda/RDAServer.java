package cern.cmw.corba.rda;

import cern.cmw.corba.admin.ServerAdmin;
import cern.cmw.corba.admin.ServerConnectionsAdmin;

import org.omg.CORBA.portable.IDLEntity;

/**
 * This interface is used by the clients to establish a connection with the
 * server.
**/

public interface RDAServer extends RDAServerOperations,
        org.omg.CORBA.Object, IDLEntity,
        ServerAdmin,
        ServerConnectionsAdmin {
} //RDAServer
