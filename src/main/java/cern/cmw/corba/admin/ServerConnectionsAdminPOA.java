/*
 * Server-side skeleton for ServerConnectionsAdmin. The ORB calls _invoke with an operation name,
 * which a static table maps to an integer index. The switch then calls the abstract getConnections
 * supplied by a subclass and marshals the array into the reply with ConnectionsHelper. _this
 * narrows the servant's own reference through the helper.
 */
package cern.cmw.corba.admin;

import cern.cmw.corba.admin.ServerConnectionsAdminPackage.ConnectionsHelper;

import java.util.Hashtable;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

abstract public class ServerConnectionsAdminPOA extends Servant
implements InvokeHandler, ServerConnectionsAdminOperations
{
    /**
     * Shared by all instances and filled once in the static block. Any name not in it is rejected
     * with BAD_OPERATION before any reply is created.
     */
    private static final Hashtable m_opsHash = new Hashtable();
    static
    {
        m_opsHash.put("getConnections", new Integer(0));
    }

    /**
     * Returned by _all_interfaces and matches the repository id the helper checks in narrow.
     */
    private String[] ids =
    { "IDL:admin/ServerConnectionsAdmin:1.0" };

    public ServerConnectionsAdmin _this()
    {
        return ServerConnectionsAdminHelper.narrow(_this_object());
    }

    public ServerConnectionsAdmin _this(final ORB orb)
    {
        return ServerConnectionsAdminHelper.narrow(_this_object(orb));
    }

    public OutputStream _invoke(final String method, final InputStream _input, final ResponseHandler handler)
            throws SystemException
    {
        OutputStream _out = null;
        final Integer opsIndex = (Integer) m_opsHash.get(method);

        if (null == opsIndex)
        {
            throw new BAD_OPERATION(method + " not found");
        }

        switch (opsIndex.intValue())
        {
            case 0: // getConnections

            {
                // The reply stream is created before getConnections runs. If the servant throws,
                // the exception propagates out of _invoke and no result is written.
                _out = handler.createReply();
                ConnectionsHelper.write(_out, getConnections());
                break;
            }
        }
        // The table holds only index 0, so any name that passes the lookup reaches the case that
        // sets _out.
        return _out;
    }

    public String[] _all_interfaces(final POA poa, final byte[] objectId)
    {
        return ids;
    }

}
