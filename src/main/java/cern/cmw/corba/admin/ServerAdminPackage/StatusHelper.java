/*
 * Converts the Status enum to and from CORBA streams and Any values. Each constant travels as a
 * single long taken from value(), and read rebuilds it with Status.from_int. insert tags the Any
 * with the cached enum TypeCode before writing, so extract can read the value back the same way.
 */
package cern.cmw.corba.admin.ServerAdminPackage;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 *	Generated from IDL enum "Status"
 */

public final class StatusHelper
{
	private static TypeCode _type = null;
	/**
	 * Builds the enum TypeCode on the first call and returns the cached instance afterwards; its
	 * labels keep the order GREEN, YELLOW, RED, BLUE.
	 */
	public static TypeCode type ()
	{
		if (_type == null) {
			_type = ORB.init().create_enum_tc(id(), "Status", 
				new String [] { "GREEN", "YELLOW", "RED", "BLUE" });
		}
		return _type;
	}
	public static void insert (Any any, Status s)
	{
		any.type(type());
		write (any.create_output_stream(), s);
	}
	public static Status extract (Any any)
	{
		return read(any.create_input_stream());
	}
	public static String id() {
		return "IDL:admin/ServerAdmin/Status:1.0";
	}
	public static Status read (InputStream _in)
	{
		return Status.from_int(_in.read_long());
	}
	public static void write (OutputStream _out, Status _s)
	{
		_out.write_long(_s.value());
	}
}
