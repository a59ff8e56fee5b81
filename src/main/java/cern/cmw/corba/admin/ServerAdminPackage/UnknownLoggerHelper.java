/*
 * Encodes UnknownLogger exceptions for CORBA streams and Any values. write emits the repository id
 * and then the logger string, and read expects the same two strings in that order. type() builds
 * an exception TypeCode once, with a single string member, and insert and extract route an Any
 * through write and read.
 */
package cern.cmw.corba.admin.ServerAdminPackage;

import org.omg.CORBA.Any;
import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 *	Generated from IDL exception "UnknownLogger".
 */

public final class UnknownLoggerHelper
{
	private static TypeCode _type = null;
	public static TypeCode type ()
	{
		if (_type == null)
		{
			// A bound of 0 in create_string_tc makes the logger member an unbounded string.
			_type = ORB.init().create_exception_tc(UnknownLoggerHelper.id(),"UnknownLogger",
				new StructMember[]
				{
				new StructMember("logger",ORB.init().create_string_tc(0),null)
				}
			);
		}
		return _type;
	}

	public static void insert(Any any,UnknownLogger s)
	{
		any.type(type());
		write(any.create_output_stream(),s);
	}

	public static UnknownLogger extract(Any any)
	{
		return read(any.create_input_stream());
	}

	public static String id()
	{
		return "IDL:admin/ServerAdmin/UnknownLogger:1.0";
	}

	public static UnknownLogger read(InputStream _in)
	{
		UnknownLogger result = new UnknownLogger();
		// The first string must equal this exception's id; any other value throws MARSHAL before
		// the logger is read, so no half-filled exception is returned.
		if(!_in.read_string().equals(id()))
			throw new MARSHAL("wrong id");
		result.logger = _in.read_string();
		return result;
	}

	public static void write(OutputStream _out, UnknownLogger _s)
	{
		_out.write_string(id());
		// A null logger field is passed straight to write_string, so callers should keep it set;
		// it starts as an empty string.
		_out.write_string(_s.logger);
	}

}
