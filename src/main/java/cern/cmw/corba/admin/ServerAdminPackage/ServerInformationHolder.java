/*
 * Streamable wrapper for passing ServerInformation as an out or inout parameter. _read, _write and
 * _type forward to ServerInformationHelper.
 */
package cern.cmw.corba.admin.ServerAdminPackage;

public final class ServerInformationHolder
	implements org.omg.CORBA.portable.Streamable
{
	/**
	 * Null until a constructor or _read sets it.
	 */
	public ServerInformation value;
	public ServerInformationHolder()
	{
	}
	public ServerInformationHolder(
			ServerInformation initial)
	{
		value = initial;
	}
	public void _read(org.omg.CORBA.portable.InputStream i)
	{
		value = ServerInformationHelper.read(i);
	}
	public void _write(org.omg.CORBA.portable.OutputStream o)
	{
		ServerInformationHelper.write(o, value);
	}
	public org.omg.CORBA.TypeCode _type()
	{
		return ServerInformationHelper.type();
	}
}
