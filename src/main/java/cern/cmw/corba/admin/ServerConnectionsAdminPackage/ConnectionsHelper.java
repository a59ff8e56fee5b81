/*
 * Marshals the Connections alias, a sequence of ConnectionAdmin references. A sequence goes out as
 * a long count followed by each element written through ConnectionAdminHelper. read reverses this
 * by sizing the array from the count and reading that many elements. type() caches an alias
 * TypeCode that wraps an unbounded sequence of the ConnectionAdmin interface TypeCode.
 */
package cern.cmw.corba.admin.ServerConnectionsAdminPackage;

import cern.cmw.corba.admin.ConnectionAdmin;
import cern.cmw.corba.admin.ConnectionAdminHelper;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 *	Generated from IDL alias "Connections".
 */

 public final class ConnectionsHelper
{
	public static void insert(Any any, ConnectionAdmin[] s)
	{
		any.type(type());
		write(any.create_output_stream(), s);
	}
	public static ConnectionAdmin[] extract (Any any)
	{
		return read(any.create_input_stream());
	}
	private static TypeCode _type = null;
	public static TypeCode type ()
	{
		if (_type == null)
		{
			// Sequence bound 0 means unbounded; the interface id given here has to match what
			// ConnectionAdminHelper uses for the element type.
			_type = ORB.init().create_alias_tc(id(), "Connections",ORB.init().create_sequence_tc(0, ORB.init().create_interface_tc("IDL:admin/ConnectionAdmin:1.0","ConnectionAdmin")));
		}
		return _type;
	}
	public static String id()
	{
		return "IDL:admin/ServerConnectionsAdmin/Connections:1.0";
	}
	public static ConnectionAdmin[] read (InputStream _in)
	{
		ConnectionAdmin _result[];
		// The count fixes the array length; for example, a count of 3 allocates three slots and
		// reads exactly three references, leaving the stream just after the last one.
		int _l_result38 = _in.read_long();
				_result = new ConnectionAdmin[_l_result38];
		for (int n = 0; n < _result.length; ++n)
		{
					_result[n] = ConnectionAdminHelper.read(_in);
		}
		return _result;
	}
	public static void write (OutputStream _out, ConnectionAdmin[] _s)
	{
		// The length goes first so read can size its array; a null array throws
		// NullPointerException here, before anything is written.
		_out.write_long(_s.length);
		for (int $i1=0;$i1<_s.length;$i1++)
			ConnectionAdminHelper.write(_out,_s[$i1]);
	}
}
