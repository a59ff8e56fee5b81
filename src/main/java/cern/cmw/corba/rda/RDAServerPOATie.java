/*
 * Tie servant that fills in RDAServerPOA by forwarding every operation to a separate
 * RDAServerOperations object, so the implementation need not extend the skeleton. The skeleton's
 * _invoke unmarshals a request and calls the matching method here. That method passes the
 * arguments unchanged to the delegate and returns its result, or lets its exception propagate for
 * the skeleton to marshal. The delegate can be swapped at runtime, and a POA given at construction
 * overrides the default one.
 */
package cern.cmw.corba.rda;

import cern.cmw.corba.admin.ServerAdminPackage.UnknownLogger;
import cern.cmw.corba.cmw.NoPermission;
import cern.cmw.corba.cmw.NoResources;

import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;

public class RDAServerPOATie extends RDAServerPOA {
	/**
	 * Receives every forwarded call. If it is null, each request fails with NullPointerException
	 * when forwarded.
	 */
	private RDAServerOperations _delegate;
	/**
	 * Optional POA; it stays null with the one-argument constructor, and then _default_POA falls
	 * back to the inherited choice.
	 */
	private POA _poa;

	public RDAServerPOATie(RDAServerOperations delegate) {
		_delegate = delegate;
	}

	public RDAServerPOATie(RDAServerOperations delegate, POA poa) {
		_delegate = delegate;
		_poa = poa;
	}

	public RDAServer _this() {
		return RDAServerHelper.narrow(super._this_object());
	}

	public RDAServer _this(ORB orb) {
		return RDAServerHelper.narrow(super._this_object(orb));
	}

	public RDAServerOperations _delegate() {
		return _delegate;
	}

	/**
	 * Replacing the delegate affects only later requests. The object reference belongs to this
	 * servant, so clients keep using the same reference.
	 */
	public void _delegate(RDAServerOperations delegate) {
		_delegate = delegate;
	}

	public POA _default_POA() {
		if (_poa != null) {
			return _poa;
		} else {
			return super._default_POA();
		}
	}

	public int restart_server(java.lang.String password) throws NoPermission {
		
		// NoPermission passes straight through to RDAServerPOA._invoke, which turns it into an
		// exception reply.
		return _delegate.restart_server(password);
	}

	public cern.cmw.corba.admin.ServerAdminPackage.Status getStatus() {
		
		return _delegate.getStatus();
	}

	public java.lang.String getLogType() {
		
		return _delegate.getLogType();
	}

	public cern.cmw.corba.admin.ServerAdminPackage.LogLevel getLogLevel(
			java.lang.String logger) throws UnknownLogger {
		
		return _delegate.getLogLevel(logger);
	}

	public cern.cmw.corba.rda.Connection connect(
			cern.cmw.corba.rda.ClientID client,
			cern.cmw.corba.rda.ReplyHandler callback) throws NoResources,
			NoPermission {
		
		// Both NoResources and NoPermission propagate unchanged for the skeleton to marshal
		// separately.
		return _delegate.connect(client, callback);
	}

	public cern.cmw.corba.admin.ServerAdminPackage.LoggerInfo[] getLoggerInfos() {
		
		return _delegate.getLoggerInfos();
	}

	public java.lang.String Command(java.lang.String operation,
			cern.cmw.corba.cmw.DataEntry[] params) {
		
		return _delegate.Command(operation, params);
	}

	public void kill_server(java.lang.String password) throws NoPermission {
		
		_delegate.kill_server(password);
	}

	public java.lang.String getCommandUsage() {
		
		return _delegate.getCommandUsage();
	}

	public cern.cmw.corba.cmw.DataEntry[] getServerConfig() {
		
		return _delegate.getServerConfig();
	}

	public void setLogLevels(
			cern.cmw.corba.admin.ServerAdminPackage.LogLevel level) {
		
		_delegate.setLogLevels(level);
	}

	public void setLogLevel(java.lang.String logger,
			cern.cmw.corba.admin.ServerAdminPackage.LogLevel level)
			throws UnknownLogger {
		
		_delegate.setLogLevel(logger, level);
	}

	public cern.cmw.corba.cmw.DataEntry[] getDetailedState() {
		
		return _delegate.getDetailedState();
	}

	public cern.cmw.corba.admin.ConnectionAdmin[] getConnections() {
		
		return _delegate.getConnections();
	}

	public cern.cmw.corba.admin.ServerAdminPackage.DetailedStatus[] getDetailedStatus() {
		
		return _delegate.getDetailedStatus();
	}

	public cern.cmw.corba.cmw.DataEntry[] getState() {
		
		return _delegate.getState();
	}

	public void shutdown_server(java.lang.String password) throws NoPermission {
		
		_delegate.shutdown_server(password);
	}

	public cern.cmw.corba.admin.ServerAdminPackage.ServerInformation getServerInformation() {
		
		return _delegate.getServerInformation();
	}

}
