package cern.cmw.corba.rda;

import org.omg.CORBA.portable.IDLEntity;

/**
 * Callback interface through which the server delivers replies and the server shutdown notice.
 */
public interface ReplyHandler extends ReplyHandlerOperations, org.omg.CORBA.Object, IDLEntity {
}
