package cern.cmw.rda3.impl.server.service;

import cern.cmw.rda3.common.exception.InvalidRequestException;
import cern.cmw.rda3.server.core.GetRequest;
import cern.cmw.rda3.server.core.RequestReplyCallback;
import cern.cmw.rda3.server.core.SetRequest;

/**
 * Default implementation of request reply callback.
 * 
 * 
 */
class DefaultRequestReplyCallback implements RequestReplyCallback {

	public DefaultRequestReplyCallback() {
		super();
	}

	/**
	 * Implementation always returns fail with {@link InvalidRequestException}.
	 */
	@Override
	public void get(GetRequest request) {
		// The request is failed rather than thrown from, so the client receives an
		// InvalidRequestException reply instead of the call going unanswered.
		request.requestFailed(new InvalidRequestException("Operation 'get' is not supported."));
	}

	/**
	 * Implementation always returns fail with {@link InvalidRequestException}.
	 */
	@Override
	public void set(SetRequest request) {
		// Same pattern as get: every set is answered with a failure, so a server built without its
		// own callback is effectively read-and-write disabled.
		request.requestFailed(new InvalidRequestException("Operation 'set' is not supported."));
	}

}
