package cern.cmw.corba.rda;

/**
 * Holder for passing one Reply as an out or inout argument. Streaming goes through ReplyHelper,
 * and the no-argument constructor leaves value null until it is set or read.
 */
final public class ReplyHolder implements org.omg.CORBA.portable.Streamable {
	public Reply value;

	public ReplyHolder() {
	} // ctor

	public ReplyHolder(Reply initial) {
		value = initial;
	} // ctor

	public org.omg.CORBA.TypeCode _type() {
		return ReplyHelper.type();
	} // _type

	public void _read(org.omg.CORBA.portable.InputStream in) {
		value = ReplyHelper.read(in);
	} // _read

	public void _write(org.omg.CORBA.portable.OutputStream out) {
		ReplyHelper.write(out, value);
	} // _write

} // class ReplyHolder
