/*
 * Streamable wrapper for passing a DetailedStatus as an out or inout parameter. All encoding and
 * the TypeCode come from DetailedStatusHelper.
 */
package cern.cmw.corba.admin.ServerAdminPackage;

public final class DetailedStatusHolder
	implements org.omg.CORBA.portable.Streamable
{
	/**
	 * Null until set by a constructor or by _read.
	 */
	public DetailedStatus value;
	public DetailedStatusHolder()
	{
	}
	public DetailedStatusHolder(
			DetailedStatus initial)
	{
		value = initial;
	}
	public void _read(org.omg.CORBA.portable.InputStream i)
	{
		value = DetailedStatusHelper.read(i);
	}
	public void _write(org.omg.CORBA.portable.OutputStream o)
	{
		DetailedStatusHelper.write(o, value);
	}
	public org.omg.CORBA.TypeCode _type()
	{
		return DetailedStatusHelper.type();
	}
}
