/*
 * Marshals LogLevel as a CORBA enum. write sends the level's integer code, and read turns the
 * received code back into the shared instance through from_int, so an unknown code fails with
 * BAD_PARAM.
 */
package cern.cmw.corba.admin.ServerAdminPackage;

public final class LogLevelHelper
{
	public LogLevelHelper(){}
	private static org.omg.CORBA.TypeCode _type = null;
	public static org.omg.CORBA.TypeCode type()
	{
		if (_type == null)
		{
			// The enumerator names are listed in code order, so position 0 is LEVEL_OFF and
			// position 6 is LEVEL_ALL, matching LogLevel's constants.
			_type = org.omg.CORBA.ORB.init().create_enum_tc(LogLevelHelper.id(), "LogLevel",
				new String[] {"LEVEL_OFF","LEVEL_ERROR","LEVEL_WARNING","LEVEL_INFO","LEVEL_TRACE","LEVEL_DEBUG","LEVEL_ALL" });
		}
		return _type;
	}
	public static void insert(org.omg.CORBA.Any any, LogLevel s)
	{
		any.type(type());
		write(any.create_output_stream(), s);
	}
	public static LogLevel extract(org.omg.CORBA.Any any)
	{
		return read(any.create_input_stream());
	}
	public static String id()
	{
		return "IDL:admin/ServerAdmin/LogLevel:1.0";
	}
	public static LogLevel read(org.omg.CORBA.portable.InputStream istream)
	{
		return LogLevel.from_int(istream.read_long());
	}
	public static void write(org.omg.CORBA.portable.OutputStream ostream, LogLevel s)
	{
		ostream.write_long(s.value());
	}
}
