/*
 * Static helpers that move ReplyHandler object references in and out of CORBA streams and Any
 * values, and convert generic references to the typed interface.
 */
package cern.cmw.corba.rda;

public final class ReplyHandlerHelper {
	public static void insert(org.omg.CORBA.Any a, ReplyHandler that) {
		a.insert_Object(that);
	}

	public static ReplyHandler extract(org.omg.CORBA.Any a) {
		return narrow(a.extract_Object());
	}

	private static String _id = "IDL:rda/ReplyHandler:1.0";

	public static org.omg.CORBA.TypeCode type() {
		// Builds a new interface TypeCode from the id and name on every call; nothing is cached.
		return org.omg.CORBA.ORB.init().create_interface_tc(id(), "ReplyHandler");
	}

	public static String id() {
		return _id;
	}

	public static ReplyHandler read(org.omg.CORBA.portable.InputStream istream) {
		return narrow(istream.read_Object());
	}

	public static void write(org.omg.CORBA.portable.OutputStream ostream, ReplyHandler value) {
		ostream.write_Object(value);
	}

	/**
	 * Overload for arbitrary Java objects. Anything that is neither a ReplyHandler nor a CORBA
	 * object, including null, fails with BAD_PARAM. read and extract pass a CORBA.Object, so they
	 * reach the overload below, where null is allowed.
	 */
	public static ReplyHandler narrow(java.lang.Object obj) {
		if (obj instanceof ReplyHandler) {
			return (ReplyHandler) obj;
		} else if (obj instanceof org.omg.CORBA.Object) {
			return narrow((org.omg.CORBA.Object) obj);
		}
		throw new org.omg.CORBA.BAD_PARAM("Failed to narrow in helper");
	}

	/**
	 * Returns an object that already is a ReplyHandler directly. Otherwise it asks the object
	 * through _is_a whether it supports the ReplyHandler id and, if so, wraps its delegate in a
	 * new stub. A nil reference maps to null, and an object of another type fails with BAD_PARAM.
	 */
	public static ReplyHandler narrow(org.omg.CORBA.Object obj) {
		if (obj == null) {
			return null;
		}
		try {
			return (ReplyHandler) obj;
		} catch (ClassCastException c) {
			if (obj._is_a(id())) {
				_ReplyHandlerStub stub = new _ReplyHandlerStub();
				stub._set_delegate(((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate());
				return stub;
			}
		}
		throw new org.omg.CORBA.BAD_PARAM("Narrow failed");
	}

	/**
	 * Like narrow, but skips the _is_a query, so any non-null reference is wrapped in a stub
	 * without checking its type.
	 */
	public static ReplyHandler unchecked_narrow(org.omg.CORBA.Object obj) {
		if (obj == null) {
			return null;
		}
		try {
			return (ReplyHandler) obj;
		} catch (ClassCastException c) {
			_ReplyHandlerStub stub = new _ReplyHandlerStub();
			stub._set_delegate(((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate());
			return stub;
		}
	}

}
