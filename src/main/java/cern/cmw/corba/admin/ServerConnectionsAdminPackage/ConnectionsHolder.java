/*
 * Holds a ConnectionAdmin array for out and inout parameters. Its TypeCode, reading and writing
 * all go through ConnectionsHelper, so the holder uses the same count-then-elements layout.
 */
package cern.cmw.corba.admin.ServerConnectionsAdminPackage;

import cern.cmw.corba.admin.ConnectionAdmin;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 *	Generated from IDL alias "Connections".
 */

public final class ConnectionsHolder implements Streamable
{
	public ConnectionAdmin[] value;
	public ConnectionsHolder()
	{
	}
	public ConnectionsHolder (ConnectionAdmin[] initial)
	{
		value = initial;
	}
	public TypeCode _type ()
		{
				return ConnectionsHelper.type();
		}
	public void _read (InputStream _in)
		{
				// Replaces value with a newly allocated array whose length comes from the stream's
				// count.
				value = ConnectionsHelper.read(_in);
		}
	public void _write (OutputStream _out)
		{
				ConnectionsHelper.write(_out,value);
		}
}
