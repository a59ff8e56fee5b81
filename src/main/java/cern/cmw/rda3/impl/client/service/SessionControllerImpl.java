/*
 * Stores session contexts by ID and, for each connection name, the set of session IDs that
 * connection has confirmed, so that a request carries session data only until its session is
 * confirmed there. All public methods synchronize on the instance and share these two maps.
 * setDefaultSession must be called before insertSessionToRequest, which reads the default
 * session's ID. After clearConfirmations, sessions are attached to requests again.
 */
package cern.cmw.rda3.impl.client.service;

import cern.cmw.data.Data;
import cern.cmw.data.DataFactory;
import cern.cmw.rda3.client.core.ClientConnection;
import cern.cmw.rda3.common.data.SessionContext;
import cern.cmw.rda3.common.request.Request;
import cern.cmw.rda3.impl.common.request.RequestImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Implementation of {@link SessionController}. See the interface documentation
 * for details on the methods.
 * 
 */
public class SessionControllerImpl implements SessionController {
	/**
	 * Null until setDefaultSession is called.
	 */
	private SessionContext defaultSession;
	private final Map<String, SessionContext> sessions;
	/**
	 * Keyed by connection name; each value holds the session IDs already confirmed for that
	 * connection.
	 */
	private final Map<String, Set<String>> confirmations;

	/**
	 * Constructor for the SessionControllerImpl.
	 */
	public SessionControllerImpl() {
		defaultSession = null;
		sessions = new HashMap<String, SessionContext>();
		confirmations = new HashMap<String, Set<String>>();
	}

	@Override
	public synchronized void setDefaultSession(SessionContext sessionContext) {
		// Registering first makes the default session resolvable by ID in getUnconfirmedSession.
		this.addSessionContext(sessionContext);
		this.defaultSession = sessionContext;
	}

	@Override
	public synchronized void addSessionContext(SessionContext sessionContext) {
		// A context with an ID that is already present replaces the earlier one.
		sessions.put(sessionContext.getId(), sessionContext);
	}

	@Override
	public synchronized void confirmSession(ClientConnection connection, String sessionId) {
		Set<String> confirmed = confirmations.get(connection.getName());

		if (null == confirmed) {
			Set<String> entry = new HashSet<String>();
			entry.add(sessionId);
			confirmations.put(connection.getName(), entry);

		} else {
			confirmed.add(sessionId);
		}
	}

	@Override
	public synchronized void clearConfirmations(ClientConnection connection) {
		confirmations.remove(connection.getName());
	}

	@Override
	public synchronized void insertSessionToRequest(ClientConnection connection, Request request) {
		SessionContext sessionContext;

		// The cast requires the header to be a RequestImpl.HeaderImpl, since only that type offers
		// the setters used below.
		RequestImpl.HeaderImpl header = (RequestImpl.HeaderImpl) request.getHeader();

		String sessionId = defaultSession.getId();

		// An empty session ID means the caller chose none, so the default session's ID is written
		// into the header.
		if (request.getHeader().getSessionId().isEmpty()) {
			// | no session ID set, use the default session ID
			header.setSessionId(sessionId);

		} else {
			sessionId = request.getHeader().getSessionId();
		}

		// Non-null only when the ID is registered and not yet confirmed for this connection. An
		// unregistered ID also gives null, so such a request is handled like a confirmed one.
		sessionContext = getUnconfirmedSession(connection.getName(), sessionId);

		if (sessionContext != null) {
			// | confirmation not found, adding session data to request
			Data data = header.getOptions() == null ? DataFactory.createData() : header.getOptions();

			// Any earlier "e" entry is removed first so that only the current session data is
			// present under that tag.
			if (data.exists("e")) {
				data.remove("e");
			}
			data.append("e", sessionContext.getData());
			header.setOptions(data);

		} else {
			// | confirmation found
			if (header.getOptions() != null && header.getOptions().exists("e")) {
				// | remove session tag from options
				header.getOptions().remove("e");
			}
		}
	}

	@Override
	public synchronized void clear() {
		this.sessions.clear();
		this.confirmations.clear();
	}

	private SessionContext getUnconfirmedSession(String server, String id) {
		Set<String> confirmed = confirmations.get(server);

		if (null == confirmed || !confirmed.contains(id)) {
			// May return null when the ID was never registered.
			return sessions.get(id);
		} else {
			return null;
		}
	}
}
