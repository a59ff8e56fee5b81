package cern.cmw.corba.rda;

import cern.cmw.corba.admin.ConnectionAdminPackage.ClientInformation;
import cern.cmw.corba.cmw.BadParameter;
import cern.cmw.corba.cmw.DataEntry;
import cern.cmw.corba.cmw.IOError;
import cern.cmw.corba.cmw.InternalException;
import cern.cmw.corba.cmw.RBACNoPermission;

import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;

/**
 * Generated from IDL interface "Connection".
 * 
 */

public class ConnectionPOATie
	extends ConnectionPOA
{
	/**
	 * All IDL operations are forwarded to this object. It must be non-null before any request
	 * arrives.
	 */
	private ConnectionOperations _delegate;
	private POA _poa;


	public ConnectionPOATie(ConnectionOperations delegate)
	{
		this._delegate = delegate;
	}

	/**
	 * A POA passed here overrides the default POA used for activation.
	 */
	public ConnectionPOATie(ConnectionOperations delegate, POA poa)
	{
		this._delegate = delegate;
		this._poa = poa;
	}

	public Connection _this()
	{
		return ConnectionHelper.narrow(_this_object());
	}

	public Connection _this(ORB orb)
	{
		return ConnectionHelper.narrow(_this_object(orb));
	}

	public ConnectionOperations _delegate()
	{
		return _delegate;
	}

	/**
	 * Swaps the target at run time. Requests in flight may reach either the old or the new
	 * delegate.
	 */
	public void _delegate(ConnectionOperations delegate)
	{
		this._delegate = delegate;
	}

	/**
	 * Falls back to the Servant default when no POA was given to the constructor.
	 */
	public POA _default_POA()
	{
		if (_poa != null)
		{
			return _poa;
		}
		else
		{
			return super._default_POA();
		}
	}

	/**
	 * Corresponds to IDL operation takeSetRequests.
	 */

	public void takeSetRequests(SetRequest rq[])
	{
		// Pure forwarding. Exceptions from the delegate pass through unchanged to the skeleton.
		_delegate.takeSetRequests(rq);
	}

	/**
	 * Corresponds to IDL operation getClassName.
	 */

	public String getClassName(String deviceName)
		throws BadParameter
	{
		return _delegate.getClassName(deviceName);
	}

	/**
	 * Corresponds to IDL operation setNoContext.
	 */

	public void setNoContext(IOPoint iop, DataEntry value[])
		throws RBACNoPermission, InternalException, IOError, BadParameter
	{
		_delegate.setNoContext(iop, value);
	}

	/**
	 * Corresponds to IDL operation pingId.
	 */

	public long pingId()
	{
		return _delegate.pingId();
	}

	/**
	 * Corresponds to IDL operation listSubscribe.
	 */

	public MonResult[] listSubscribe(ListMonRequest rq)
		throws RBACNoPermission, InternalException, IOError, BadParameter
	{
		// The delegate's declared exceptions must stay within those listed, or they cannot be
		// marshalled as user exceptions.
		return _delegate.listSubscribe(rq);
	}

	/**
	 * Corresponds to IDL operation listUnsubscribe.
	 */

	public void listUnsubscribe(int requestIds[])
		throws InternalException
	{
		_delegate.listUnsubscribe(requestIds);
	}

	/**
	 * Corresponds to IDL operation monitorOff.
	 */

	public void monitorOff(int requestId)
	{
		_delegate.monitorOff(requestId);
	}

	/**
	 * Corresponds to IDL operation getHostName.
	 */

	public String getHostName()
	{
		return _delegate.getHostName();
	}

	/**
	 * Corresponds to IDL operation monitorOnWithContext.
	 */

	public void monitorOnWithContext(MonRequest rq, DataEntry ctx[])
		throws RBACNoPermission, InternalException, IOError, BadParameter
	{
		_delegate.monitorOnWithContext(rq, ctx);
	}

	/**
	 * Corresponds to IDL operation listSet.
	 */

	public SetResult[] listSet(SetRequest requestList[])
	{
		return _delegate.listSet(requestList);
	}

	/**
	 * Corresponds to IDL operation getVersion.
	 */

	public int getVersion(String softComponent)
		throws BadParameter
	{
		return _delegate.getVersion(softComponent);
	}

	/**
	 * Corresponds to IDL operation get.
	 */

	public DataEntry[] get(IOPoint iop, DataEntry ctx[])
		throws RBACNoPermission, InternalException, IOError, BadParameter
	{
		return _delegate.get(iop, ctx);
	}

	/**
	 * Corresponds to IDL operation monitorOn.
	 */

	public void monitorOn(MonRequest rq)
		throws RBACNoPermission, InternalException, IOError, BadParameter
	{
		_delegate.monitorOn(rq);
	}

	/**
	 * Corresponds to IDL operation getClientInformation.
	 */

	public ClientInformation getClientInformation()
	{
		return _delegate.getClientInformation();
	}

	/**
	 * Corresponds to IDL operation close.
	 */

	public void close()
	{
		_delegate.close();
	}

	/**
	 * Corresponds to IDL operation listSubscribeComplete.
	 */

	public MonResult[] listSubscribeComplete(MonCompleteRequest rq[], DataEntry ctx[])
		throws RBACNoPermission, InternalException, IOError, BadParameter
	{
		return _delegate.listSubscribeComplete(rq, ctx);
	}

	/**
	 * Corresponds to IDL operation takeGetRequest.
	 */

	public void takeGetRequest(GetRequest rq)
	{
		_delegate.takeGetRequest(rq);
	}

	/**
	 * Corresponds to IDL operation listGet.
	 */

	public GetResult[] listGet(GetRequest requestList[])
	{
		return _delegate.listGet(requestList);
	}

	/**
	 * Corresponds to IDL operation ping.
	 */

	public void ping()
	{
		_delegate.ping();
	}

	/**
	 * Corresponds to IDL operation takeGetRequests.
	 */

	public void takeGetRequests(GetRequest rq[])
	{
		_delegate.takeGetRequests(rq);
	}

	/**
	 * Corresponds to IDL operation getState.
	 */

	public DataEntry[] getState()
	{
		return _delegate.getState();
	}

	/**
	 * Corresponds to IDL operation listGetComplete.
	 */

	public GetResult[] listGetComplete(GetRequest requestList[], DataEntry ctx[])
	{
		return _delegate.listGetComplete(requestList, ctx);
	}

	/**
	 * Corresponds to IDL operation getNoContext.
	 */

	public DataEntry[] getNoContext(IOPoint iop)
		throws RBACNoPermission, InternalException, IOError, BadParameter
	{
		return _delegate.getNoContext(iop);
	}

	/**
	 * Corresponds to IDL operation set.
	 */

	public void set(IOPoint iop, DataEntry ctx[], DataEntry value[])
		throws RBACNoPermission, InternalException, IOError, BadParameter
	{
		// Argument order (iop, ctx, value) matches the order the skeleton reads them off the wire.
		_delegate.set(iop, ctx, value);
	}

	/**
	 * Corresponds to IDL operation setRBACToken.
	 */

	public void setRBACToken(DataEntry token[])
		throws RBACNoPermission, InternalException
	{
		_delegate.setRBACToken(token);
	}

	/**
	 * Corresponds to IDL operation listSubscribeWithContext.
	 */

	public MonResult[] listSubscribeWithContext(ListMonRequest rq, DataEntry ctx[])
		throws RBACNoPermission, InternalException, IOError, BadParameter
	{
		return _delegate.listSubscribeWithContext(rq, ctx);
	}

	/**
	 * Corresponds to IDL operation takeSetRequest.
	 */

	public void takeSetRequest(SetRequest rq)
	{
		_delegate.takeSetRequest(rq);
	}

	/**
	 * Corresponds to IDL operation listSetComplete.
	 */

	public SetResult[] listSetComplete(SetRequest requestList[], DataEntry ctx[])
	{
		return _delegate.listSetComplete(requestList, ctx);
	}

}
