/*
 * Marshals DetailedStatus as a struct of what, stat and message, in that order, in its TypeCode
 * and in read and write alike. The stat member is typed and encoded by StatusHelper. insert and
 * extract run write and read over an Any's streams.
 */
package cern.cmw.corba.admin.ServerAdminPackage;

public final class DetailedStatusHelper
{
	public DetailedStatusHelper(){}
	/**
	 * Cached after the first type call. The nested Status TypeCode is fetched from StatusHelper at
	 * that point.
	 */
	private static org.omg.CORBA.TypeCode _type = null;
	public static org.omg.CORBA.TypeCode type()
	{
		if (_type == null)
		{
			_type = org.omg.CORBA.ORB.init().create_struct_tc(DetailedStatusHelper.id(), "DetailedStatus",
				new org.omg.CORBA.StructMember[]
				{
					new org.omg.CORBA.StructMember("what",org.omg.CORBA.ORB.init().create_string_tc(0), null),
					new org.omg.CORBA.StructMember("stat", cern.cmw.corba.admin.ServerAdminPackage.StatusHelper.type(), null),
					new org.omg.CORBA.StructMember("message",org.omg.CORBA.ORB.init().create_string_tc(0), null)
				});
		}
		return _type;
	}
	public static void insert(org.omg.CORBA.Any any, DetailedStatus s)
	{
		any.type(type());
		write(any.create_output_stream(), s);
	}
	public static DetailedStatus extract(org.omg.CORBA.Any any)
	{
		return read(any.create_input_stream());
	}
	public static java.lang.String id()
	{
		return "IDL:admin/ServerAdmin/DetailedStatus:1.0";
	}
	/**
	 * Builds a fresh DetailedStatus on each call. The default empty strings are overwritten by the
	 * decoded values.
	 */
	public static DetailedStatus read(org.omg.CORBA.portable.InputStream istream)
	{
		DetailedStatus new_one = new DetailedStatus();

		new_one.what = istream.read_string();
		new_one.stat = cern.cmw.corba.admin.ServerAdminPackage.StatusHelper.read(istream);
		new_one.message = istream.read_string();

		return new_one;
	}
	public static void write(org.omg.CORBA.portable.OutputStream ostream, DetailedStatus s)
	{
		ostream.write_string(s.what);
		cern.cmw.corba.admin.ServerAdminPackage.StatusHelper.write(ostream, s.stat);
		ostream.write_string(s.message);
	}
}
