/*
 * Marshals the FloatArray alias as a long count followed by the elements in a single bulk call.
 * type() caches an alias TypeCode over an unbounded sequence of a primitive element type, and
 * insert and extract route an Any through write and read.
 */
package cern.cmw.corba.cmw;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 *	Generated from IDL alias "FloatArray".
 */

 public final class FloatArrayHelper
{
	public static void insert(Any any, float[] s)
	{
		any.type(type());
		write(any.create_output_stream(), s);
	}
	public static float[] extract (Any any)
	{
		return read(any.create_input_stream());
	}
	private static TypeCode _type = null;
	public static TypeCode type ()
	{
		if (_type == null)
		{
			// Built once on the first call; bound 0 means any length is allowed.
			_type = ORB.init().create_alias_tc(id(), "FloatArray",ORB.init().create_sequence_tc(0, ORB.init().get_primitive_tc(TCKind.from_int(6))));
		}
		return _type;
	}
	public static String id()
	{
		return "IDL:cmw/FloatArray:1.0";
	}
	public static float[] read (InputStream _in)
	{
		float _result[];
		// The count sizes the result and fixes how many values are read; a count of 0 gives an
		// empty array.
		int _l_result116 = _in.read_long();
				_result = new float[_l_result116];
		_in.read_float_array(_result, 0, _result.length);
		return _result;
	}
	public static void write (OutputStream _out, float[] _s)
	{
		// Write order mirrors read: the length first, then all elements; a null array throws
		// NullPointerException.
		_out.write_long(_s.length);
		_out.write_float_array(_s, 0, _s.length);
	}
}
