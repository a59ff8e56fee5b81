/*
 * Binds Tag servant behaviour to a swappable TagOperations delegate instead of subclassing TagPOA,
 * and optionally pins the object to a chosen POA.
 */
package cern.cmw.corba.rda;

import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;

public class TagPOATie extends TagPOA
{
	// Constructors
	public TagPOATie(TagOperations delegate)
	{
		this._delegate = delegate;
	}
	public TagPOATie(TagOperations delegate, POA poa)
	{
		this._delegate = delegate;
		this._poa = poa;
	}
	public Tag _this()
	{
		return TagHelper.narrow(_this_object());
	}
	public Tag _this(ORB orb)
	{
		return TagHelper.narrow(_this_object(orb));
	}
	public TagOperations _delegate()
	{
		return this._delegate;
	}
	public void _delegate(TagOperations delegate)
	{
		this._delegate = delegate;
	}
	public POA _default_POA()
	{
		// Without a POA from the two-argument constructor, or when it was null, the inherited
		// default POA applies.
		if (_poa != null)
		{
			return _poa;
		}
		else
		{
			return super._default_POA();
		}
	}

	// Data
	private TagOperations _delegate;
	private POA _poa;
}
