/*
 * Data record for a packet reply: an int array of ids, an array of value holders and a stamp of
 * data entries. The fields are public, the constructor stores the given arrays as they are, and
 * the no-argument constructor leaves all three null.
 */
package cern.cmw.corba.rda;

import cern.cmw.corba.cmw.DataEntry;
import cern.cmw.corba.cmw._ValueHolder;

import org.omg.CORBA.portable.IDLEntity;

public final class ReplyPacket implements IDLEntity {

	public int[] ids;

	public _ValueHolder[] vals;

	public DataEntry[] stamp;

	public ReplyPacket() {
	} // ctor

	public ReplyPacket(int[] _ids, _ValueHolder[] _vals, DataEntry[] _stamp) {
		ids = _ids;
		vals = _vals;
		stamp = _stamp;
	} // ctor
}
