/*
 * Marshals DataEntry structs. write emits the tag string and then the value through
 * _ValueHolderHelper, and read consumes them in the same order into a new DataEntry. Unlike the
 * exception helpers, no repository id comes before the fields. type() caches a struct TypeCode
 * whose value member reuses _ValueHolderHelper.type().
 */
package cern.cmw.corba.cmw;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 *	Generated from IDL struct "DataEntry".
 */

public final class DataEntryHelper
{
	private static TypeCode _type = null;
	public static TypeCode type ()
	{
		if (_type == null)
		{
			// Member order here matches the order that write and read use for the fields.
			_type = ORB.init().create_struct_tc(DataEntryHelper.id(),"DataEntry",
				new StructMember[]
				{
				new StructMember("tag",ORB.init().create_string_tc(0),null),
				new StructMember("value",_ValueHolderHelper.type(),null)
				}
			);
		}
		return _type;
	}

	public static void insert(Any any,DataEntry s)
	{
		any.type(type());
		write(any.create_output_stream(),s);
	}

	public static DataEntry extract(Any any)
	{
		return read(any.create_input_stream());
	}

	public static String id()
	{
		return "IDL:cmw/DataEntry:1.0";
	}

	public static DataEntry read(InputStream _in)
	{
		DataEntry result = new DataEntry();
		// The tag must be read before the value, mirroring write; swapping the two would misread
		// every entry.
		result.tag = _in.read_string();
		result.value = _ValueHolderHelper.read(_in);
		return result;
	}

	public static void write(OutputStream _out, DataEntry _s)
	{
		_out.write_string(_s.tag);
		// A null value is handed to _ValueHolderHelper.write unchanged, so how it is handled
		// depends on that helper.
		_ValueHolderHelper.write(_out,_s.value);
	}

}
