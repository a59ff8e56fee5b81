/*
 * Marshals arrays of DetailedStatus as a sequence: a length, then each element encoded by
 * DetailedStatusHelper. Its TypeCode is an alias named DetailedStatusSequence over a sequence
 * TypeCode with bound 0, meaning unbounded.
 */
package cern.cmw.corba.admin.ServerAdminPackage;

public final class DetailedStatusSequenceHelper
{
	public DetailedStatusSequenceHelper(){};
	public static void insert(org.omg.CORBA.Any any, DetailedStatus[] s)
	{
		any.type(type());
		write(any.create_output_stream(), s);
	}
	public static DetailedStatus[] extract(org.omg.CORBA.Any any)
	{
		return read(any.create_input_stream());
	}
	private static org.omg.CORBA.TypeCode _type = null;
	public static org.omg.CORBA.TypeCode type()
	{
		if (_type == null)
		{
			_type = org.omg.CORBA.ORB.init().create_alias_tc(
				DetailedStatusSequenceHelper.id(),
				"DetailedStatusSequence",
				org.omg.CORBA.ORB.init().create_sequence_tc(
					0,
					DetailedStatusHelper.type()));
		}
		return _type;
	}
	public static java.lang.String id()
	{
		return "IDL:admin/ServerAdmin/DetailedStatusSequence:1.0";
	}
	public static DetailedStatus[] read(org.omg.CORBA.portable.InputStream istream)
	{
		DetailedStatus value[] = null;
		// The length read from the stream sizes the array directly. For example, a count of 3
		// gives three elements read back to back, and a count of 0 yields an empty array, not
		// null.
		int length = istream.read_long();
		value = new DetailedStatus[length];
		for (int i = 0;i < value.length; ++i)
		  value[i] = DetailedStatusHelper.read(istream);
		return value;
	}
	public static void write(org.omg.CORBA.portable.OutputStream ostream, DetailedStatus[] value)
	{
		ostream.write_long(value.length);
		for (int i = 0;i < value.length; ++i)
		  DetailedStatusHelper.write(ostream, value[i]);
	}
}
