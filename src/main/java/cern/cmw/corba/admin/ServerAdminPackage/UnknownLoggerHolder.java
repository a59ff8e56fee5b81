/*
 * Holds an UnknownLogger for out and inout parameters, passing TypeCode lookup, reading and
 * writing to UnknownLoggerHelper so the id check and field order stay the same.
 */
package cern.cmw.corba.admin.ServerAdminPackage;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 *	Generated from IDL exception "UnknownLogger".
 */

public final class UnknownLoggerHolder implements Streamable
{
	public UnknownLogger value;
	public UnknownLoggerHolder ()
	{
	}
	public UnknownLoggerHolder (UnknownLogger initial)
	{
		value = initial;
	}

	public TypeCode _type ()
	{
		return UnknownLoggerHelper.type();
	}

	public void _read (InputStream _in)
	{
		// Replaces value with a new exception built by UnknownLoggerHelper.read, which throws
		// MARSHAL on a wrong id.
		value = UnknownLoggerHelper.read(_in);
	}

	public void _write (OutputStream _out)
	{
		UnknownLoggerHelper.write(_out,value);
	}
}
