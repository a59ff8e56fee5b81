/*
 * Holds a DataEntry array for out and inout parameters, using DataHelper for its TypeCode and for
 * the count-then-entries encoding.
 */
package cern.cmw.corba.cmw;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 *	Generated from IDL alias "Data".
 */

public final class DataHolder implements Streamable
{
	public DataEntry[] value;
	public DataHolder()
	{
	}
	public DataHolder (DataEntry[] initial)
	{
		value = initial;
	}
	public TypeCode _type ()
		{
				return DataHelper.type();
		}
	public void _read (InputStream _in)
		{
				// Replaces value with a new array sized from the stream's count.
				value = DataHelper.read(_in);
		}
	public void _write (OutputStream _out)
		{
				DataHelper.write(_out,value);
		}
}
