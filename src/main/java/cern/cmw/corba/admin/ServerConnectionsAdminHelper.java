/*
 * Converts between CORBA object references and the ServerConnectionsAdmin type. It puts references
 * into and takes them out of Any values, reads and writes them on portable streams, and narrows
 * them. Both extract and read pass the raw reference through narrow. Narrow either casts the
 * reference directly or wraps its delegate in a _ServerConnectionsAdminStub once the repository id
 * matches. type, id and narrow each repeat the same repository id string, so a change to one must
 * be made to all three.
 */
package cern.cmw.corba.admin;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;

final public class ServerConnectionsAdminHelper
{
    public static void insert(final Any any, final ServerConnectionsAdmin obj)
    {
        any.insert_Object(obj);
    }

    public static ServerConnectionsAdmin extract(final Any any)
    {
        return narrow(any.extract_Object());
    }

    public static TypeCode type()
    {
        // The no-argument ORB.init() returns the singleton ORB, which is enough for building
        // TypeCodes. The second argument is the interface's short name.
        return ORB.init().create_interface_tc("IDL:admin/ServerConnectionsAdmin:1.0", "ServerConnectionsAdmin");
    }

    public static java.lang.String id()
    {
        return "IDL:admin/ServerConnectionsAdmin:1.0";
    }

    public static ServerConnectionsAdmin read(final InputStream in)
    {
        return narrow(in.read_Object());
    }

    public static void write(final OutputStream _out, final ServerConnectionsAdmin s)
    {
        _out.write_Object(s);
    }

    /**
     * Unlike the overload below, a null argument here fails both instanceof tests and throws
     * BAD_PARAM instead of returning null.
     */
    public static ServerConnectionsAdmin narrow(final java.lang.Object obj)
    {
        if (obj instanceof ServerConnectionsAdmin)
        {
            return (ServerConnectionsAdmin) obj;
        }
        else if (obj instanceof org.omg.CORBA.Object)
        {
            return narrow((org.omg.CORBA.Object) obj);
        }

        throw new BAD_PARAM("Failed to narrow in helper");
    }

    /**
     * Returns null for null. A reference that already implements the interface is returned as is.
     */
    public static ServerConnectionsAdmin narrow(final org.omg.CORBA.Object obj)
    {
        if (obj == null)
        {
            return null;
        }
        try
        {
            return (ServerConnectionsAdmin) obj;
        }
        catch (final ClassCastException c)
        {
            // The cast failed, so the object is asked whether it supports the repository id. If it
            // does, a new stub shares its delegate and so talks to the same target; otherwise
            // execution falls through to BAD_PARAM.
            if (obj._is_a("IDL:admin/ServerConnectionsAdmin:1.0"))
            {
                final _ServerConnectionsAdminStub stub = new _ServerConnectionsAdminStub();
                stub._set_delegate(((ObjectImpl) obj)._get_delegate());
                return stub;
            }
        }
        throw new BAD_PARAM("Narrow failed");
    }

    /**
     * Same as narrow but without the _is_a check, so a non-null reference is wrapped in a stub
     * whatever interface it really has.
     */
    public static ServerConnectionsAdmin unchecked_narrow(final org.omg.CORBA.Object obj)
    {
        if (obj == null)
        {
            return null;
        }
        try
        {
            return (ServerConnectionsAdmin) obj;
        }
        catch (final ClassCastException c)
        {
            final _ServerConnectionsAdminStub stub = new _ServerConnectionsAdminStub();
            stub._set_delegate(((ObjectImpl) obj)._get_delegate());
            return stub;
        }
    }

}
