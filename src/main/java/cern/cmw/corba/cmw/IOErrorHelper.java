/*
 * Marshals IOError exceptions. write emits the repository id, then category, message, the code as
 * a long and the detail sequence through DataHelper. read checks the id and consumes the fields in
 * that same order. type() caches an exception TypeCode with four members, and its detail member
 * reuses DataHelper.type().
 */
package cern.cmw.corba.cmw;

import org.omg.CORBA.Any;
import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 *	Generated from IDL exception "IOError".
 */

public final class IOErrorHelper
{
	private static TypeCode _type = null;
	public static TypeCode type ()
	{
		if (_type == null)
		{
			// Member order mirrors the order of the fields in write and read; the detail member's
			// type comes from DataHelper.
			_type = ORB.init().create_exception_tc(IOErrorHelper.id(),"IOError",
				new StructMember[]
				{
				new StructMember("category",ORB.init().create_string_tc(0),null),
				new StructMember("message",ORB.init().create_string_tc(0),null),
				new StructMember("code",ORB.init().get_primitive_tc(TCKind.from_int(3)),null),
				new StructMember("detail",DataHelper.type(),null)
				}
			);
		}
		return _type;
	}

	public static void insert(Any any,IOError s)
	{
		any.type(type());
		write(any.create_output_stream(),s);
	}

	public static IOError extract(Any any)
	{
		return read(any.create_input_stream());
	}

	public static String id()
	{
		return "IDL:cmw/IOError:1.0";
	}

	public static IOError read(InputStream _in)
	{
		IOError result = new IOError();
		// Any id other than this exception's throws MARSHAL before the fields are read.
		if(!_in.read_string().equals(id()))
			throw new MARSHAL("wrong id");
		result.category = _in.read_string();
		result.message = _in.read_string();
		// The code travels as a CORBA long, which maps to a Java int, so any int value
		// round-trips.
		result.code = _in.read_long();
		// Detail is read as a full Data sequence, count then entries, so it always comes back as
		// an array and never null.
		result.detail = DataHelper.read(_in);
		return result;
	}

	public static void write(OutputStream _out, IOError _s)
	{
		// The id goes first because read checks it before taking any field.
		_out.write_string(id());
		_out.write_string(_s.category);
		_out.write_string(_s.message);
		_out.write_long(_s.code);
		// DataHelper.write reads detail.length, so detail must be set before writing; the
		// no-argument constructor leaves it null.
		DataHelper.write(_out,_s.detail);
	}

}
