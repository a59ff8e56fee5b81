/*
 * Holds a float array for out and inout parameters, passing TypeCode lookup, reading and writing
 * to FloatArrayHelper so the holder uses the same count-then-values encoding.
 */
package cern.cmw.corba.cmw;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 *	Generated from IDL alias "FloatArray".
 */

public final class FloatArrayHolder implements Streamable
{
	public float[] value;
	public FloatArrayHolder()
	{
	}
	public FloatArrayHolder (float[] initial)
	{
		value = initial;
	}
	public TypeCode _type ()
		{
				return FloatArrayHelper.type();
		}
	public void _read (InputStream _in)
		{
				// Replaces value with a newly allocated array read from the stream.
				value = FloatArrayHelper.read(_in);
		}
	public void _write (OutputStream _out)
		{
				FloatArrayHelper.write(_out,value);
		}
}
