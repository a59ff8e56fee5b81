/*
 * Converts ServerInformation to and from the CORBA wire format and supplies its struct TypeCode.
 * The TypeCode, read and write share one member order: name, host, os, user, startTime, pid. Here
 * that order matches the field order of the class. insert and extract apply write and read to the
 * streams of an Any.
 */
package cern.cmw.corba.admin.ServerAdminPackage;

public final class ServerInformationHelper
{
	public ServerInformationHelper(){}
	/**
	 * Filled on the first type call and reused afterwards.
	 */
	private static org.omg.CORBA.TypeCode _type = null;
	public static org.omg.CORBA.TypeCode type()
	{
		if (_type == null)
		{
			_type = org.omg.CORBA.ORB.init().create_struct_tc(ServerInformationHelper.id(), "ServerInformation",
				new org.omg.CORBA.StructMember[]
				{
					new org.omg.CORBA.StructMember("name",      org.omg.CORBA.ORB.init().create_string_tc(0), null),
					new org.omg.CORBA.StructMember("host",      org.omg.CORBA.ORB.init().create_string_tc(0), null),
					new org.omg.CORBA.StructMember("os",        org.omg.CORBA.ORB.init().create_string_tc(0), null),
					new org.omg.CORBA.StructMember("user",      org.omg.CORBA.ORB.init().create_string_tc(0), null),
					new org.omg.CORBA.StructMember("startTime", org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.from_int(7)), null),
					new org.omg.CORBA.StructMember("pid",       org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.from_int(3)), null)
				});
		}
		return _type;
	}
	public static void insert(org.omg.CORBA.Any any, ServerInformation s)
	{
		any.type(type());
		write(any.create_output_stream(), s);
	}
	public static ServerInformation extract(org.omg.CORBA.Any any)
	{
		return read(any.create_input_stream());
	}
	public static java.lang.String id()
	{
		return "IDL:admin/ServerAdmin/ServerInformation:1.0";
	}
	/**
	 * Each call builds a new object and fills it in stream order. Reading startTime before the
	 * string members, or pid before startTime, would shift every following value.
	 */
	public static ServerInformation read(org.omg.CORBA.portable.InputStream istream)
	{
		ServerInformation new_one = new ServerInformation();

		new_one.name = istream.read_string();
		new_one.host = istream.read_string();
		new_one.os = istream.read_string();
		new_one.user = istream.read_string();
		new_one.startTime = istream.read_double();
		new_one.pid = istream.read_long();

		return new_one;
	}
	/**
	 * Must stay in step with read and with the member list in type, because the receiver decodes
	 * by position only.
	 */
	public static void write(org.omg.CORBA.portable.OutputStream ostream, ServerInformation s)
	{
		ostream.write_string(s.name);
		ostream.write_string(s.host);
		ostream.write_string(s.os);
		ostream.write_string(s.user);
		ostream.write_double(s.startTime);
		ostream.write_long(s.pid);
	}
}
