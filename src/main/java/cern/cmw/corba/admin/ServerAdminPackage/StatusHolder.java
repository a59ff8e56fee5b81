/*
 * Holds a Status for out and inout parameters and hands its TypeCode, reading and writing to
 * StatusHelper, so a holder and a direct helper call use the same one-long encoding.
 */
package cern.cmw.corba.admin.ServerAdminPackage;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 *	Generated from IDL enum "Status"
 */

public final class StatusHolder implements Streamable
{
	/**
	 * Stays null until a constructor, _read or the caller sets it.
	 */
	public Status value;

	public StatusHolder ()
	{
	}
	public StatusHolder (Status initial)
	{
		value = initial;
	}
	public TypeCode _type ()
	{
		return StatusHelper.type();
	}
	public void _read (InputStream _in)
	{
		value = StatusHelper.read(_in);
	}
	public void _write (OutputStream _out)
	{
		StatusHelper.write(_out,value);
	}
}
