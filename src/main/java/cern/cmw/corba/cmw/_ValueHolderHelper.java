/*
 * Marshals _ValueHolder unions to and from CORBA streams and Anys, and builds their union
 * TypeCode. The wire form is the discriminator char followed by the payload for that branch, with
 * arrays handed to the per-type array helpers and errors to IOFailedHelper. read and write must
 * keep the same set of cases and the same field layout, because read decides what to consume
 * purely from the leading char. type() is built once and cached in a static field, and it is
 * shared by insert, the holder class and other callers.
 */
package cern.cmw.corba.cmw;

/**
 * cern/cmw/corba/cmw/_ValueHolderHelper.java
 */

public final class _ValueHolderHelper {
	/**
	 * Cached union TypeCode, null until type() first runs.
	 */
	private static org.omg.CORBA.TypeCode _type;

	/**
	 * Sets the Any's type code before marshalling s into a stream the Any provides.
	 */
	public static void insert(org.omg.CORBA.Any a, _ValueHolder s) {
		a.type(type());
		write(a.create_output_stream(), s);
	}

	/**
	 * Decodes from the Any's input stream without comparing the Any's type code to type().
	 */
	public static _ValueHolder extract(org.omg.CORBA.Any a) {
		return read(a.create_input_stream());
	}

	/**
	 * Repository id used as the union TypeCode's id in type().
	 */
	public static String id() {
		return "IDL:cmw/ValueHolder:1.0";
	}

	/**
	 * Allocates a new holder whose discriminator is char 0, then lets one setter both store the
	 * payload and set the matching discriminator.
	 */
	public static _ValueHolder read(org.omg.CORBA.portable.InputStream in) {
		_ValueHolder result = new _ValueHolder();
		char disc;
		// Must be read first, because its value alone decides which payload follows.
		disc = in.read_char();
		switch (disc) {
		// These case labels compile because each TYPE_ value is a compile-time constant char.
		case TYPE_BOOLEAN.value:
			boolean boolValue;
			boolValue = in.read_boolean();
			result.boolValue(boolValue);
			break;
		// Array branches reuse the array helpers; ShortArrayHelper, for instance, expects a 32-bit
		// count followed by that many shorts.
		case TYPE_BOOLEAN_ARRAY.value:
			boolean[] boolArrayValue;
			boolArrayValue = cern.cmw.corba.cmw.BooleanArrayHelper.read(in);
			result.boolArrayValue(boolArrayValue);
			break;
		case TYPE_OCTET.value:
			byte octetValue;
			octetValue = in.read_octet();
			result.octetValue(octetValue);
			break;
		case TYPE_OCTET_ARRAY.value:
			byte[] octetArrayValue;
			octetArrayValue = cern.cmw.corba.cmw.OctetArrayHelper.read(in);
			result.octetArrayValue(octetArrayValue);
			break;
		case TYPE_SHORT.value:
			short shortValue;
			shortValue = in.read_short();
			result.shortValue(shortValue);
			break;
		case TYPE_SHORT_ARRAY.value:
			short[] shortArrayValue;
			shortArrayValue = cern.cmw.corba.cmw.ShortArrayHelper.read(in);
			result.shortArrayValue(shortArrayValue);
			break;
		// A CORBA long is 32 bits and maps to Java int, while long long maps to Java long.
		case TYPE_LONG.value:
			int longValue;
			longValue = in.read_long();
			result.longValue(longValue);
			break;
		case TYPE_LONG_ARRAY.value:
			int[] longArrayValue;
			longArrayValue = cern.cmw.corba.cmw.LongArrayHelper.read(in);
			result.longArrayValue(longArrayValue);
			break;
		case TYPE_LONG_LONG.value:
			long longlongValue;
			longlongValue = in.read_longlong();
			result.longlongValue(longlongValue);
			break;
		case TYPE_LONG_LONG_ARRAY.value:
			long[] longlongArrayValue;
			longlongArrayValue = cern.cmw.corba.cmw.LongLongArrayHelper.read(in);
			result.longlongArrayValue(longlongArrayValue);
			break;
		case TYPE_FLOAT.value:
			float floatValue;
			floatValue = in.read_float();
			result.floatValue(floatValue);
			break;
		case TYPE_FLOAT_ARRAY.value:
			float[] floatArrayValue;
			floatArrayValue = cern.cmw.corba.cmw.FloatArrayHelper.read(in);
			result.floatArrayValue(floatArrayValue);
			break;
		case TYPE_DOUBLE.value:
			double doubleValue;
			doubleValue = in.read_double();
			result.doubleValue(doubleValue);
			break;
		case TYPE_DOUBLE_ARRAY.value:
			double[] doubleArrayValue;
			doubleArrayValue = cern.cmw.corba.cmw.DoubleArrayHelper.read(in);
			result.doubleArrayValue(doubleArrayValue);
			break;
		case TYPE_STRING.value:
			String stringValue;
			// Strings here are unbounded, matching create_string_tc(0) in type().
			stringValue = in.read_string();
			result.stringValue(stringValue);
			break;
		case TYPE_STRING_ARRAY.value:
			String[] stringArrayValue;
			stringArrayValue = cern.cmw.corba.cmw.StringArrayHelper.read(in);
			result.stringArrayValue(stringArrayValue);
			break;
		case TYPE_ERROR.value:
			IOFailed error;
			// The error payload is decoded entirely by IOFailedHelper, so its layout is defined
			// there.
			error = IOFailedHelper.read(in);
			result.error(error);
			break;
		// Unknown characters, TYPE_NULL's '0' included, consume nothing more from the stream, and
		// the holder keeps the raw discriminator so write can send it back unchanged. Example: an
		// input of just '0' gives a holder whose discriminator() is '0' and whose getters all
		// throw.
		default:
			result.__default(disc);
			break;
		}
		return result;
	}

	/**
	 * Expects a non-null s. The discriminator is written before any payload so that read can
	 * choose the branch.
	 */
	public static void write(org.omg.CORBA.portable.OutputStream out, _ValueHolder s) {
		out.write_char(s.discriminator());
		// Each case calls only the getter that matches the current discriminator, so none of those
		// calls can throw BAD_OPERATION here. Discriminators with no case, including char 0 and
		// '0', skip the switch and add nothing after the char.
		switch (s.discriminator()) {
		case TYPE_BOOLEAN.value:
			out.write_boolean(s.boolValue());
			break;
		case TYPE_BOOLEAN_ARRAY.value:
			cern.cmw.corba.cmw.BooleanArrayHelper.write(out, s.boolArrayValue());
			break;
		case TYPE_OCTET.value:
			out.write_octet(s.octetValue());
			break;
		case TYPE_OCTET_ARRAY.value:
			cern.cmw.corba.cmw.OctetArrayHelper.write(out, s.octetArrayValue());
			break;
		case TYPE_SHORT.value:
			out.write_short(s.shortValue());
			break;
		case TYPE_SHORT_ARRAY.value:
			cern.cmw.corba.cmw.ShortArrayHelper.write(out, s.shortArrayValue());
			break;
		case TYPE_LONG.value:
			out.write_long(s.longValue());
			break;
		case TYPE_LONG_ARRAY.value:
			cern.cmw.corba.cmw.LongArrayHelper.write(out, s.longArrayValue());
			break;
		case TYPE_LONG_LONG.value:
			out.write_longlong(s.longlongValue());
			break;
		case TYPE_LONG_LONG_ARRAY.value:
			cern.cmw.corba.cmw.LongLongArrayHelper.write(out, s.longlongArrayValue());
			break;
		case TYPE_FLOAT.value:
			out.write_float(s.floatValue());
			break;
		case TYPE_FLOAT_ARRAY.value:
			cern.cmw.corba.cmw.FloatArrayHelper.write(out, s.floatArrayValue());
			break;
		case TYPE_DOUBLE.value:
			out.write_double(s.doubleValue());
			break;
		case TYPE_DOUBLE_ARRAY.value:
			cern.cmw.corba.cmw.DoubleArrayHelper.write(out, s.doubleArrayValue());
			break;
		case TYPE_STRING.value:
			out.write_string(s.stringValue());
			break;
		case TYPE_STRING_ARRAY.value:
			cern.cmw.corba.cmw.StringArrayHelper.write(out, s.stringArrayValue());
			break;
		case TYPE_ERROR.value:
			IOFailedHelper.write(out, s.error());
			break;
		}
	}

	/**
	 * Builds the union TypeCode on first use: a char discriminator and one member per branch, each
	 * labelled by an Any holding that branch's TYPE_ char.
	 */
	public static org.omg.CORBA.TypeCode type() {
		if (_type == null) {
			// Seventeen slots for the seventeen branches that carry payloads; TYPE_NULL gets no
			// member, and there is no default member.
			org.omg.CORBA.UnionMember[] members = new org.omg.CORBA.UnionMember[17];
			org.omg.CORBA.Any label_any;

			// A new Any is created for each member, so no two members share one label object.
			label_any = org.omg.CORBA.ORB.init().create_any();
			label_any.insert_char(TYPE_BOOLEAN.value);
			// Slots fill from the end: boolValue goes to index 16 and error to index 0, so member
			// order is the reverse of the case order in read and write.
			members[16] = new org.omg.CORBA.UnionMember("boolValue", label_any,
					org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.from_int(org.omg.CORBA.TCKind._tk_boolean)), null);

			label_any = org.omg.CORBA.ORB.init().create_any();
			label_any.insert_char(TYPE_BOOLEAN_ARRAY.value);
			members[15] = new org.omg.CORBA.UnionMember("boolArrayValue", label_any,
					org.omg.CORBA.ORB.init().create_sequence_tc(0, org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.from_int(org.omg.CORBA.TCKind._tk_boolean))),
					null);

			label_any = org.omg.CORBA.ORB.init().create_any();
			label_any.insert_char(TYPE_OCTET.value);
			members[14] = new org.omg.CORBA.UnionMember("octetValue", label_any,
					org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.from_int(org.omg.CORBA.TCKind._tk_octet)), null);

			label_any = org.omg.CORBA.ORB.init().create_any();
			label_any.insert_char(TYPE_OCTET_ARRAY.value);
			members[13] = new org.omg.CORBA.UnionMember("octetArrayValue", label_any,
					org.omg.CORBA.ORB.init().create_sequence_tc(0, org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.from_int(org.omg.CORBA.TCKind._tk_octet))),
					null);

			label_any = org.omg.CORBA.ORB.init().create_any();
			label_any.insert_char(TYPE_SHORT.value);
			members[12] = new org.omg.CORBA.UnionMember("shortValue", label_any,
					org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.from_int(org.omg.CORBA.TCKind._tk_short)), null);

			label_any = org.omg.CORBA.ORB.init().create_any();
			label_any.insert_char(TYPE_SHORT_ARRAY.value);
			// This member uses an unaliased sequence TypeCode built inline, not
			// ShortArrayHelper.type(), which wraps the same sequence in the ShortArray alias.
			members[11] = new org.omg.CORBA.UnionMember("shortArrayValue", label_any,
					org.omg.CORBA.ORB.init().create_sequence_tc(0, org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.from_int(org.omg.CORBA.TCKind._tk_short))),
					null);

			label_any = org.omg.CORBA.ORB.init().create_any();
			label_any.insert_char(TYPE_LONG.value);
			members[10] = new org.omg.CORBA.UnionMember("longValue", label_any,
					org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.from_int(org.omg.CORBA.TCKind._tk_long)), null);

			label_any = org.omg.CORBA.ORB.init().create_any();
			label_any.insert_char(TYPE_LONG_ARRAY.value);
			members[9] = new org.omg.CORBA.UnionMember("longArrayValue", label_any,
					org.omg.CORBA.ORB.init().create_sequence_tc(0, org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.from_int(org.omg.CORBA.TCKind._tk_long))), null);

			label_any = org.omg.CORBA.ORB.init().create_any();
			label_any.insert_char(TYPE_LONG_LONG.value);
			members[8] = new org.omg.CORBA.UnionMember("longlongValue", label_any,
					org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.from_int(org.omg.CORBA.TCKind._tk_longlong)), null);

			label_any = org.omg.CORBA.ORB.init().create_any();
			label_any.insert_char(TYPE_LONG_LONG_ARRAY.value);
			members[7] = new org.omg.CORBA.UnionMember("longlongArrayValue", label_any, org.omg.CORBA.ORB.init()
					.create_sequence_tc(0, org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.from_int(org.omg.CORBA.TCKind._tk_longlong))), null);

			label_any = org.omg.CORBA.ORB.init().create_any();
			label_any.insert_char(TYPE_FLOAT.value);
			members[6] = new org.omg.CORBA.UnionMember("floatValue", label_any,
					org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.from_int(org.omg.CORBA.TCKind._tk_float)), null);

			label_any = org.omg.CORBA.ORB.init().create_any();
			label_any.insert_char(TYPE_FLOAT_ARRAY.value);
			members[5] = new org.omg.CORBA.UnionMember("floatArrayValue", label_any,
					org.omg.CORBA.ORB.init().create_sequence_tc(0, org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.from_int(org.omg.CORBA.TCKind._tk_float))),
					null);

			label_any = org.omg.CORBA.ORB.init().create_any();
			label_any.insert_char(TYPE_DOUBLE.value);
			members[4] = new org.omg.CORBA.UnionMember("doubleValue", label_any,
					org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.from_int(org.omg.CORBA.TCKind._tk_double)), null);

			label_any = org.omg.CORBA.ORB.init().create_any();
			label_any.insert_char(TYPE_DOUBLE_ARRAY.value);
			members[3] = new org.omg.CORBA.UnionMember("doubleArrayValue", label_any,
					org.omg.CORBA.ORB.init().create_sequence_tc(0, org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.from_int(org.omg.CORBA.TCKind._tk_double))),
					null);

			label_any = org.omg.CORBA.ORB.init().create_any();
			label_any.insert_char(TYPE_STRING.value);
			members[2] = new org.omg.CORBA.UnionMember("stringValue", label_any, org.omg.CORBA.ORB.init().create_string_tc(0), null);

			label_any = org.omg.CORBA.ORB.init().create_any();
			label_any.insert_char(TYPE_STRING_ARRAY.value);
			members[1] = new org.omg.CORBA.UnionMember("stringArrayValue", label_any,
					org.omg.CORBA.ORB.init().create_sequence_tc(0, org.omg.CORBA.ORB.init().create_string_tc(0)), null);

			label_any = org.omg.CORBA.ORB.init().create_any();
			label_any.insert_char(TYPE_ERROR.value);
			members[0] = new org.omg.CORBA.UnionMember("error", label_any, IOFailedHelper.type(), null);

			// The discriminator kind is tk_char, matching the char that read and write put first
			// on the stream. The result is stored, so later calls return the same object.
			_type = org.omg.CORBA.ORB.init().create_union_tc(_ValueHolderHelper.id(), "_ValueHolder", org.omg.CORBA.ORB
					.init().get_primitive_tc(org.omg.CORBA.TCKind.from_int(org.omg.CORBA.TCKind._tk_char)), members);
		}
		return _type;
	}

}
