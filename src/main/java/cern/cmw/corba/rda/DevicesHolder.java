/*
 * Wraps a String[] in a mutable Streamable so it can be streamed as one value, delegating the
 * TypeCode and all marshalling to DevicesHelper.
 */
package cern.cmw.corba.rda;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * Generated from IDL alias.
 * 
 */

final public class DevicesHolder
	implements Streamable
{

	public String[] value;

	/**
	 * Leaves value null until it is assigned or read.
	 */
	public DevicesHolder()
	{
	}

	public DevicesHolder(String[] initial)
	{
		value = initial;
	}

	public TypeCode _type()
	{
		return DevicesHelper.type();
	}

	public void _read(InputStream in)
	{
		value = DevicesHelper.read(in);
	}

	public void _write(OutputStream out)
	{
		DevicesHelper.write(out, value);
	}
}
