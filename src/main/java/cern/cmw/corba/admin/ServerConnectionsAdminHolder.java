/*
 * Streamable wrapper that lets a ServerConnectionsAdmin reference be passed by reference. _read
 * replaces value with the result of the helper's read, _write hands value to the helper's write,
 * and _type reports the helper's TypeCode.
 */
package cern.cmw.corba.admin;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

final public class ServerConnectionsAdminHolder implements Streamable
{
    public ServerConnectionsAdmin value;

    public ServerConnectionsAdminHolder()
    {
    }

    public ServerConnectionsAdminHolder(final ServerConnectionsAdmin initial)
    {
        value = initial;
    }

    public TypeCode _type()
    {
        return ServerConnectionsAdminHelper.type();
    }

    public void _read(final InputStream in)
    {
        value = ServerConnectionsAdminHelper.read(in);
    }

    public void _write(final OutputStream _out)
    {
        ServerConnectionsAdminHelper.write(_out, value);
    }

}
