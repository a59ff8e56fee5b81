/*
 * Carries a _ValueHolder as a CORBA out or inout parameter, with the type code and marshalling
 * delegated to _ValueHolderHelper.
 */
package cern.cmw.corba.cmw;

/**
 * cern/cmw/corba/cmw/_ValueHolderHolder.java
 */

public final class _ValueHolderHolder implements org.omg.CORBA.portable.Streamable {
	public _ValueHolder value;

	public _ValueHolderHolder() {
	}

	public _ValueHolderHolder(_ValueHolder initial) {
		value = initial;
	}

	public org.omg.CORBA.TypeCode _type() {
		return _ValueHolderHelper.type();
	}

	public void _read(org.omg.CORBA.portable.InputStream in) {
		value = _ValueHolderHelper.read(in);
	}

	/**
	 * A null value makes _ValueHolderHelper.write throw NullPointerException at s.discriminator().
	 */
	public void _write(org.omg.CORBA.portable.OutputStream out) {
		_ValueHolderHelper.write(out, value);
	}
}
