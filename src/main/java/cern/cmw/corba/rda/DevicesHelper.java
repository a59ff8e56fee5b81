/*
 * Converts a String[] to and from the CORBA encoding of the Devices alias, a length-prefixed
 * sequence of strings, and builds its TypeCode for use in Any values.
 */
package cern.cmw.corba.rda;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 * Generated from IDL alias.
 * 
 */

final public class DevicesHelper
{
	private static TypeCode _type = null;

	public static void insert(Any any, String[] s)
	{
		any.type(type());
		write(any.create_output_stream(), s);
	}

	public static String[] extract(Any any)
	{
		return read(any.create_input_stream());
	}

	public static TypeCode type()
	{
		// Built on first use and then cached. A bound of 0 makes both the sequence and its strings
		// unbounded.
		if (_type == null)
		{
			_type = ORB.init().create_alias_tc(
					id(),
					"Devices",
					ORB.init().create_sequence_tc(0,
							ORB.init().create_string_tc(0)));
		}
		return _type;
	}

	public static String id()
	{
		return "IDL:rda/Devices:1.0";
	}

	public static String[] read(InputStream _in)
	{
		// The count comes first as a 32-bit long; a count of 0 yields an empty array.
		int _l_result17 = _in.read_long();

		String _result[] = new String[_l_result17];
		for (int i = 0; i < _result.length; i++)
		{
			_result[i] = _in.read_string();
		}

		return _result;
	}

	public static void write(OutputStream _out, String[] _s)
	{
		_out.write_long(_s.length);
		for (int i = 0; i < _s.length; i++)
		{
			_out.write_string(_s[i]);
		}

	}

}
