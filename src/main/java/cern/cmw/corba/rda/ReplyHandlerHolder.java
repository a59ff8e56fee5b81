package cern.cmw.corba.rda;

/**
 * Holder that wraps one ReplyHandler reference so it can be passed as an out or inout argument.
 * Streaming goes through ReplyHandlerHelper, so a nil reference reads back as null.
 */
final public class ReplyHandlerHolder implements org.omg.CORBA.portable.Streamable {
	public ReplyHandler value;

	public ReplyHandlerHolder() {
	} // ctor

	public ReplyHandlerHolder(ReplyHandler initial) {
		value = initial;
	} // ctor

	public org.omg.CORBA.TypeCode _type() {
		return ReplyHandlerHelper.type();
	} // _type

	public void _read(org.omg.CORBA.portable.InputStream in) {
		value = ReplyHandlerHelper.read(in);
	} // _read

	public void _write(org.omg.CORBA.portable.OutputStream out) {
		ReplyHandlerHelper.write(out, value);
	} // _write

} // class ReplyHandlerHolder
