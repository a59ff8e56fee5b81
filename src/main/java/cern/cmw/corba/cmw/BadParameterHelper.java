/*
 * Encodes BadParameter exceptions for CORBA streams and Any values. write puts the repository id
 * first and then the message string, and read expects exactly that order. type() caches an
 * exception TypeCode with one unbounded string member, and insert and extract reuse write and read
 * on the Any's streams.
 */
package cern.cmw.corba.cmw;

import org.omg.CORBA.Any;
import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 *	Generated from IDL exception "BadParameter".
 */

public final class BadParameterHelper
{
	private static TypeCode _type = null;
	public static TypeCode type ()
	{
		if (_type == null)
		{
			// Built once on the first call; the member name and type must agree with the fields
			// that write and read move.
			_type = ORB.init().create_exception_tc(BadParameterHelper.id(),"BadParameter",
				new StructMember[]
				{
				new StructMember("message",ORB.init().create_string_tc(0),null)
				}
			);
		}
		return _type;
	}

	public static void insert(Any any,BadParameter s)
	{
		any.type(type());
		write(any.create_output_stream(),s);
	}

	public static BadParameter extract(Any any)
	{
		return read(any.create_input_stream());
	}

	public static String id()
	{
		return "IDL:cmw/BadParameter:1.0";
	}

	public static BadParameter read(InputStream _in)
	{
		BadParameter result = new BadParameter();
		// Reading the id first guards against decoding a different exception; on mismatch MARSHAL
		// is thrown and the message is not consumed.
		if(!_in.read_string().equals(id()))
			throw new MARSHAL("wrong id");
		result.message = _in.read_string();
		return result;
	}

	public static void write(OutputStream _out, BadParameter _s)
	{
		_out.write_string(id());
		_out.write_string(_s.message);
	}

}
