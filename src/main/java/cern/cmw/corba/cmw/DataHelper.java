/*
 * Marshals the Data alias, a sequence of DataEntry structs. write sends a long count and then each
 * entry through DataEntryHelper; read sizes an array from the count and decodes that many entries.
 * type() caches an alias TypeCode over an unbounded sequence of DataEntryHelper.type().
 */
package cern.cmw.corba.cmw;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 *	Generated from IDL alias "Data".
 */

 public final class DataHelper
{
	public static void insert(Any any, DataEntry[] s)
	{
		any.type(type());
		write(any.create_output_stream(), s);
	}
	public static DataEntry[] extract (Any any)
	{
		return read(any.create_input_stream());
	}
	private static TypeCode _type = null;
	public static TypeCode type ()
	{
		if (_type == null)
		{
			// The element TypeCode comes from DataEntryHelper, so changes to the DataEntry struct
			// carry over here.
			_type = ORB.init().create_alias_tc(id(), "Data",ORB.init().create_sequence_tc(0, DataEntryHelper.type()));
		}
		return _type;
	}
	public static String id()
	{
		return "IDL:cmw/Data:1.0";
	}
	public static DataEntry[] read (InputStream _in)
	{
		DataEntry _result[];
		// For example, a count of 2 is followed by the first entry's tag and value, then the
		// second's, and produces a two-element array.
		int _l_result120 = _in.read_long();
				_result = new DataEntry[_l_result120];
		for (int n = 0; n < _result.length; ++n)
		{
					_result[n] = DataEntryHelper.read(_in);
		}
		return _result;
	}
	public static void write (OutputStream _out, DataEntry[] _s)
	{
		// The length must precede the entries for read to allocate correctly; a null array throws
		// NullPointerException.
		_out.write_long(_s.length);
		for (int $i1=0;$i1<_s.length;$i1++)
			DataEntryHelper.write(_out,_s[$i1]);
	}
}
