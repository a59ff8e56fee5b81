/*
 * Data record like ReplyPacket, with an extra String array named tagss between ids and vals. The
 * constructor stores the given arrays without copying them, and the no-argument constructor leaves
 * all four fields null.
 */
package cern.cmw.corba.rda;

import cern.cmw.corba.cmw.DataEntry;
import cern.cmw.corba.cmw._ValueHolder;

import org.omg.CORBA.portable.IDLEntity;

public final class ReplyPacketComposite implements IDLEntity {

	public int[] ids;

	public String[] tagss;

	public _ValueHolder[] vals;

	public DataEntry[] stamp;

	public ReplyPacketComposite() {
	} // ctor

	public ReplyPacketComposite(int[] _ids, String[] _tagss, _ValueHolder[] _vals, DataEntry[] _stamp) {
		ids = _ids;
		tagss = _tagss;
		vals = _vals;
		stamp = _stamp;
	} // ctor
}
