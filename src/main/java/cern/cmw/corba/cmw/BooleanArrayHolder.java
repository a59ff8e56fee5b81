/*
 * Holds a boolean array for out and inout parameters. TypeCode, reading and writing go through
 * BooleanArrayHelper, so the holder keeps its count-then-elements layout.
 */
package cern.cmw.corba.cmw;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 *	Generated from IDL alias "BooleanArray".
 */

public final class BooleanArrayHolder implements Streamable
{
	public boolean[] value;
	public BooleanArrayHolder()
	{
	}
	public BooleanArrayHolder (boolean[] initial)
	{
		value = initial;
	}
	public TypeCode _type ()
		{
				return BooleanArrayHelper.type();
		}
	public void _read (InputStream _in)
		{
				// Replaces value with a fresh array sized from the count in the stream.
				value = BooleanArrayHelper.read(_in);
		}
	public void _write (OutputStream _out)
		{
				BooleanArrayHelper.write(_out,value);
		}
}
