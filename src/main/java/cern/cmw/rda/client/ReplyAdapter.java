/*
 * Gives every ReplyHandler callback an empty body, so a subclass overrides only the events it
 * cares about. The seven handleException overloads each pass their exception on to handleError, so
 * one override there catches all failure types in one place.
 */
package cern.cmw.rda.client;

import cern.cmw.BadParameter;
import cern.cmw.CmwException;
import cern.cmw.Data;
import cern.cmw.IOError;
import cern.cmw.InternalException;
import cern.cmw.LostUpdates;
import cern.cmw.NoConnection;
import cern.cmw.NoPermission;
import cern.cmw.TimeOut;

public abstract class ReplyAdapter implements ReplyHandler {

	@Override
	public void handleReply(Request request, Data value) {
	}

	@Override
	public void done(SetRequest request) {
	}

	@Override
	public void disconnected(SubscriptionRequest request) {
	}

	@Override
	public void reconnected(SubscriptionRequest request) {
	}

	@Override
	public void cancelled(SubscriptionRequest request) {
	}

	/**
	 * The overloads below differ only in the exception type; each one widens it to CmwException
	 * for handleError.
	 */
	@Override
	public void handleException(Request request, BadParameter exception) {

		handleError(request, exception);
	}

	@Override
	public void handleException(Request request, TimeOut exception) {

		handleError(request, exception);
	}

	@Override
	public void handleException(Request request, NoConnection exception) {

		handleError(request, exception);
	}

	@Override
	public void handleException(Request request, IOError exception) {

		handleError(request, exception);
	}

	@Override
	public void handleException(Request request, InternalException exception) {

		handleError(request, exception);
	}

	@Override
	public void handleException(Request request, NoPermission exception) {

		handleError(request, exception);
	}

	@Override
	public void handleException(Request request, LostUpdates exception) {

		handleError(request, exception);
	}

	/**
	 * The shared sink for every typed exception above. It is empty here, so errors are dropped
	 * unless a subclass overrides it.
	 */
	public void handleError(Request request, CmwException exception) {
	}

}
