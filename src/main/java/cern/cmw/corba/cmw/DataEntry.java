/*
 * Plain record pairing a string tag, empty at first, with a _ValueHolder value that stays null
 * until set; DataEntryHelper moves both fields in that order.
 */
package cern.cmw.corba.cmw;

import org.omg.CORBA.portable.IDLEntity;

/**
 *	Generated from IDL struct "DataEntry".
 */

public final class DataEntry

	implements IDLEntity
{
	public DataEntry () {}

	public DataEntry (String tag,_ValueHolder value)
	{
		this.tag = tag;
		this.value = value;
	}

	public	String	tag	 = "";

	public	_ValueHolder	value
	;
};
