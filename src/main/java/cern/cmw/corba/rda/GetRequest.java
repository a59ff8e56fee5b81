/*
 * Data record for one get request: an int id, the IOPoint to read and a DataEntry context
 * sequence, all public and mutable.
 */
package cern.cmw.corba.rda;

import cern.cmw.corba.cmw.DataEntry;

import org.omg.CORBA.portable.IDLEntity;

/**
 * Generated from IDL struct "GetRequest".
 * 
 */

final public class GetRequest
	implements IDLEntity
{
	public int id;
	public IOPoint iop;
	public DataEntry[] ctx;

	public GetRequest()
	{
	}

	public GetRequest(int id, IOPoint iop, DataEntry[] ctx)
	{
		this.id = id;
		this.iop = iop;
		this.ctx = ctx;
	}
}
