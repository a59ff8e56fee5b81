/*
 * Holds a DataEntry for out and inout parameters, with DataEntryHelper supplying its TypeCode and
 * doing all reads and writes in the tag-then-value order.
 */
package cern.cmw.corba.cmw;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 *	Generated from IDL struct "DataEntry".
 */

public final class DataEntryHolder implements Streamable
{
	public DataEntry value;
	public DataEntryHolder ()
	{
	}
	public DataEntryHolder (DataEntry initial)
	{
		value = initial;
	}

	public TypeCode _type ()
	{
		return DataEntryHelper.type();
	}

	public void _read (InputStream _in)
	{
		// Replaces value with a new DataEntry whose two fields are read from the stream.
		value = DataEntryHelper.read(_in);
	}

	public void _write (OutputStream _out)
	{
		DataEntryHelper.write(_out,value);
	}
}
