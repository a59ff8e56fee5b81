/*
 * Holds a BadParameter for out and inout parameters and lets BadParameterHelper supply the
 * TypeCode, read the id-checked data and write it back.
 */
package cern.cmw.corba.cmw;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 *	Generated from IDL exception "BadParameter".
 */

public final class BadParameterHolder implements Streamable
{
	public BadParameter value;
	public BadParameterHolder ()
	{
	}
	public BadParameterHolder (BadParameter initial)
	{
		value = initial;
	}

	public TypeCode _type ()
	{
		return BadParameterHelper.type();
	}

	public void _read (InputStream _in)
	{
		// Throws MARSHAL through BadParameterHelper.read if the stream does not start with this
		// exception's id.
		value = BadParameterHelper.read(_in);
	}

	public void _write (OutputStream _out)
	{
		BadParameterHelper.write(_out,value);
	}
}
