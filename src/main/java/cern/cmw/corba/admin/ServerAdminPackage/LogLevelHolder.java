/*
 * Streamable wrapper for a LogLevel out or inout parameter. Reads, writes and the TypeCode all go
 * through LogLevelHelper, so values read back are the shared LogLevel instances.
 */
package cern.cmw.corba.admin.ServerAdminPackage;

public final class LogLevelHolder
	implements org.omg.CORBA.portable.Streamable
{
	public LogLevel value;
	public LogLevelHolder()
	{
	}
	public LogLevelHolder(
			LogLevel initial)
	{
		value = initial;
	}
	public void _read(org.omg.CORBA.portable.InputStream i)
	{
		value = LogLevelHelper.read(i);
	}
	public void _write(org.omg.CORBA.portable.OutputStream o)
	{
		LogLevelHelper.write(o, value);
	}
	public org.omg.CORBA.TypeCode _type()
	{
		return LogLevelHelper.type();
	}
}
