/*
 * Holds a double array for out and inout parameters. Its TypeCode, reading and writing go through
 * DoubleArrayHelper, so the holder uses the same count-then-values layout.
 */
package cern.cmw.corba.cmw;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 *	Generated from IDL alias "DoubleArray".
 */

public final class DoubleArrayHolder implements Streamable
{
	public double[] value;
	public DoubleArrayHolder()
	{
	}
	public DoubleArrayHolder (double[] initial)
	{
		value = initial;
	}
	public TypeCode _type ()
		{
				return DoubleArrayHelper.type();
		}
	public void _read (InputStream _in)
		{
				// Replaces value with a fresh array read through DoubleArrayHelper.
				value = DoubleArrayHelper.read(_in);
		}
	public void _write (OutputStream _out)
		{
				DoubleArrayHelper.write(_out,value);
		}
}
