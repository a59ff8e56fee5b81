/*
 * Streamable wrapper that lets a DetailedStatus array travel as an out or inout parameter. It uses
 * DetailedStatusSequenceHelper for the length-prefixed encoding and the alias TypeCode.
 */
package cern.cmw.corba.admin.ServerAdminPackage;

public final class DetailedStatusSequenceHolder
	implements org.omg.CORBA.portable.Streamable
{
	public DetailedStatus[] value;
	public DetailedStatusSequenceHolder()
	{
	}
	public DetailedStatusSequenceHolder(
			DetailedStatus[] initial)
	{
		value = initial;
	}
	/**
	 * Replaces the array reference rather than filling the old array.
	 */
	public void _read(org.omg.CORBA.portable.InputStream i)
	{
		value = DetailedStatusSequenceHelper.read(i);
	}
	public void _write(org.omg.CORBA.portable.OutputStream o)
	{
		DetailedStatusSequenceHelper.write(o, value);
	}
	public org.omg.CORBA.TypeCode _type()
	{
		return DetailedStatusSequenceHelper.type();
	}
}
