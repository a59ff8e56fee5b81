/*
 * Converts ClientInformation to and from the CORBA wire format and describes its layout as a
 * struct TypeCode. The TypeCode, read and write all list the members in one order: host, user, os,
 * pid, ctx, connTime. That order differs from the field order in the class itself. The ctx member
 * is typed and encoded by DataHelper. insert and extract wrap write and read around the streams of
 * an Any.
 */
package cern.cmw.corba.admin.ConnectionAdminPackage;

import cern.cmw.corba.cmw.DataHelper;

public final class ClientInformationHelper
{
	public ClientInformationHelper(){}
	/**
	 * Built on the first call to type and then shared by every later call.
	 */
	private static org.omg.CORBA.TypeCode _type = null;
	public static org.omg.CORBA.TypeCode type()
	{
		if (_type == null)
		{
			_type = org.omg.CORBA.ORB.init().create_struct_tc(ClientInformationHelper.id(), "ClientInformation",
				new org.omg.CORBA.StructMember[]
				{
					new org.omg.CORBA.StructMember("host",org.omg.CORBA.ORB.init().create_string_tc(0), null),
					new org.omg.CORBA.StructMember("user",org.omg.CORBA.ORB.init().create_string_tc(0), null),
					new org.omg.CORBA.StructMember("os",  org.omg.CORBA.ORB.init().create_string_tc(0), null),
					new org.omg.CORBA.StructMember("pid", org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.from_int(3)), null),
					new org.omg.CORBA.StructMember("ctx", DataHelper.type(), null),
					new org.omg.CORBA.StructMember("connTime", org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.from_int(7)), null)
				});
		}
		return _type;
	}
	public static void insert(org.omg.CORBA.Any any, ClientInformation s)
	{
		any.type(type());
		write(any.create_output_stream(), s);
	}
	public static ClientInformation extract(
			org.omg.CORBA.Any any)
	{
		return read(any.create_input_stream());
	}
	public static java.lang.String id()
	{
		return "IDL:admin/ConnectionAdmin/ClientInformation:1.0";
	}
	/**
	 * Reads the members in exactly the order write emits them. Changing either order without the
	 * other misaligns every later field.
	 */
	public static ClientInformation read(org.omg.CORBA.portable.InputStream istream)
	{
		ClientInformation new_one = new ClientInformation();

		new_one.host = istream.read_string();
		new_one.user = istream.read_string();
		new_one.os = istream.read_string();
		new_one.pid = istream.read_long();
		new_one.ctx = DataHelper.read(istream);
		new_one.connTime = istream.read_double();

		return new_one;
	}
	/**
	 * Must stay in step with read and with the member list in type, since the receiver decodes
	 * purely by position.
	 */
	public static void write(
			org.omg.CORBA.portable.OutputStream ostream,
			ClientInformation s) {
		ostream.write_string(s.host);
		ostream.write_string(s.user);
		ostream.write_string(s.os);
		ostream.write_long(s.pid);
		DataHelper.write(ostream, s.ctx);
		ostream.write_double(s.connTime);
	}
}
