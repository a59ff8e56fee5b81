/*
 * Adds the value to write to the common request fields.
 */
package cern.cmw.rda.client;

import cern.cmw.Data;

/**
 * Represents a SET request
 */
public class SetRequest extends Request {
	private final Data value;

	SetRequest(DeviceHandle device, String property, String cycle, Data ctx, ReplyHandler replyHandler, ServerConnection server, Data value) {
		super(device, property, cycle, ctx, replyHandler, server);
		// value.copy() is called with no null check, so value must not be null.
		this.value = value.copy();
	}

	/**
	 * Get SET value
	 */
	public Data getValue() {
		return value;
	}
}
