/*
 * Marshals the DoubleArray alias as a long count followed by the elements, moved in one bulk call.
 * type() caches an alias TypeCode over an unbounded sequence of a primitive element type, and
 * insert and extract use write and read on the Any's streams.
 */
package cern.cmw.corba.cmw;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 *	Generated from IDL alias "DoubleArray".
 */

 public final class DoubleArrayHelper
{
	public static void insert(Any any, double[] s)
	{
		any.type(type());
		write(any.create_output_stream(), s);
	}
	public static double[] extract (Any any)
	{
		return read(any.create_input_stream());
	}
	private static TypeCode _type = null;
	public static TypeCode type ()
	{
		if (_type == null)
		{
			// Sequence bound 0 leaves the array length unrestricted.
			_type = ORB.init().create_alias_tc(id(), "DoubleArray",ORB.init().create_sequence_tc(0, ORB.init().get_primitive_tc(TCKind.from_int(7))));
		}
		return _type;
	}
	public static String id()
	{
		return "IDL:cmw/DoubleArray:1.0";
	}
	public static double[] read (InputStream _in)
	{
		double _result[];
		// The count decides the array size and how many values follow; 0 gives an empty array.
		int _l_result128 = _in.read_long();
				_result = new double[_l_result128];
		// Reads the whole array in one call, from index 0 for its full length.
		_in.read_double_array(_result, 0, _result.length);
		return _result;
	}
	public static void write (OutputStream _out, double[] _s)
	{
		// The length goes before the bulk data so read can allocate; a null array throws
		// NullPointerException.
		_out.write_long(_s.length);
		_out.write_double_array(_s, 0, _s.length);
	}
}
