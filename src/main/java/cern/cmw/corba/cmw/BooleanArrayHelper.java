/*
 * Marshals the BooleanArray alias as a long count followed by the elements, moved in one bulk call
 * on the stream. type() caches an alias TypeCode over an unbounded sequence of a primitive element
 * type, and insert and extract route an Any through write and read.
 */
package cern.cmw.corba.cmw;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 *	Generated from IDL alias "BooleanArray".
 */

 public final class BooleanArrayHelper
{
	public static void insert(Any any, boolean[] s)
	{
		any.type(type());
		write(any.create_output_stream(), s);
	}
	public static boolean[] extract (Any any)
	{
		return read(any.create_input_stream());
	}
	private static TypeCode _type = null;
	public static TypeCode type ()
	{
		if (_type == null)
		{
			// Sequence bound 0 means the array may have any length.
			_type = ORB.init().create_alias_tc(id(), "BooleanArray",ORB.init().create_sequence_tc(0, ORB.init().get_primitive_tc(TCKind.from_int(8))));
		}
		return _type;
	}
	public static String id()
	{
		return "IDL:cmw/BooleanArray:1.0";
	}
	public static boolean[] read (InputStream _in)
	{
		boolean _result[];
		// The count read here decides how many elements follow; a count of 0 yields an empty array
		// and consumes nothing more.
		int _l_result112 = _in.read_long();
				_result = new boolean[_l_result112];
		// Fills the whole new array in one call, from index 0 for its full length.
		_in.read_boolean_array(_result, 0, _result.length);
		return _result;
	}
	public static void write (OutputStream _out, boolean[] _s)
	{
		// Writing the length before the bulk data is what lets read allocate the right size; a
		// null array throws NullPointerException.
		_out.write_long(_s.length);
		_out.write_boolean_array(_s, 0, _s.length);
	}
}
