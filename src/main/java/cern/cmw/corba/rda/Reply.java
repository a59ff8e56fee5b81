/*
 * Plain data record carried by a reply callback: an integer id, a reply type and a body of data
 * entries, marshalled in that order by ReplyHelper.
 */
package cern.cmw.corba.rda;

import cern.cmw.corba.cmw.DataEntry;

import org.omg.CORBA.portable.IDLEntity;

public final class Reply implements IDLEntity {
	public int id;

	public ReplyType type;

	public DataEntry[] body;

	public Reply() {
	} // ctor

	public Reply(int _id, ReplyType _type, DataEntry[] _body) {
		id = _id;
		type = _type;
		body = _body;
	} // ctor
}
