/*
 * Wraps a ClientInformation in a Streamable so it can be passed as an out or inout argument,
 * delegating reading, writing and its TypeCode to ClientInformationHelper.
 */
package cern.cmw.corba.admin.ConnectionAdminPackage;

public final class ClientInformationHolder
	implements org.omg.CORBA.portable.Streamable
{
	public ClientInformation value;
	public ClientInformationHolder()
	{
	}
	public ClientInformationHolder(
			ClientInformation initial)
	{
		value = initial;
	}
	/**
	 * Replaces value with a freshly built object rather than filling the existing one.
	 */
	public void _read(org.omg.CORBA.portable.InputStream i)
	{
		value = ClientInformationHelper.read(i);
	}
	public void _write(org.omg.CORBA.portable.OutputStream o)
	{
		ClientInformationHelper.write(o, value);
	}
	public org.omg.CORBA.TypeCode _type()
	{
		return ClientInformationHelper.type();
	}
}
