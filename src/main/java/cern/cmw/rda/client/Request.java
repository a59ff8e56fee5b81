/*
 * Holds the fixed parameters of one client request: device, property, cycle, context, handler and
 * server connection, all set once in the constructor. Whether the request is still pending is
 * asked of the server connection, not stored here.
 */
package cern.cmw.rda.client;

import cern.cmw.Data;

/**
 * Base for requests, errors and properties which need to be captured
 * 
 * @see DeviceHandle
 */
public abstract class Request {
	private final DeviceHandle device;
	private final String property;
	private final String cycle;
	private final Data ctx;
	private final ReplyHandler replyHandler;
	private final ServerConnection server;

	int timestamp = 0;

	Request(DeviceHandle device, String property, String cycle, Data ctx, ReplyHandler replyHandler, ServerConnection server) {
		this.device = device;
		this.property = property;
		this.cycle = cycle;
		this.replyHandler = replyHandler;
		this.server = server;
		// The context is stored through ctx.copy() rather than by reference. A null context stays
		// null and copy is not called.
		if (ctx != null) {
			this.ctx = ctx.copy();
		} else {
			this.ctx = null;
		}
	}

	/**
	 * Delegates to the server connection, so server must be non-null here, unlike in toString,
	 * which checks for null.
	 */
	public boolean isPending() {

		return this.server.isPending(this);
	}

	public DeviceHandle getDeviceHandle() {
		return device;
	}

	public String getPropertyName() {
		return property;
	}

	public String getCycleSelector() {
		return cycle;
	}

	public Data getContext() {
		return ctx;
	}

	ReplyHandler getReplyHandler() {
		return replyHandler;
	}

	public String toString() {
		return "Request [device=" + device + ", property=" + property + ", cycle=" + cycle + ", server=" + ((server == null) ? "NULL" : server.getName())
				+ "]";
	}
}
