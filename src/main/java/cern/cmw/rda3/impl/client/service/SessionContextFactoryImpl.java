package cern.cmw.rda3.impl.client.service;

import cern.cmw.data.Data;
import cern.cmw.data.DataFactory;
import cern.cmw.rda3.client.service.SessionContextFactory;
import cern.cmw.rda3.common.data.SessionContext;
import cern.cmw.rda3.impl.common.data.SessionContextImpl;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Implementation of a {@link SessionContextFactory}: generates session IDs and
 * new {@link SessionContext} objects.
 * 
 */
public class SessionContextFactoryImpl implements SessionContextFactory {
	/** Static tag for an RBAC token header */
	public static final String TOKEN_TAG = "rbacToken";

	private final String id;
	/**
	 * Shared by plain and token-based contexts, so every ID this factory issues is distinct.
	 */
	private final AtomicLong sessionCounter;
	/**
	 * Caches one context per distinct token content. Entries are removed only by close().
	 */
	private final Map<ByteBuffer, SessionContext> tokenSessions;

	/**
	 * Constructor for the SessionContextFactoryImpl.
	 * 
	 * @param id
	 *            the id to prepend to the session.
	 */
	public SessionContextFactoryImpl(String id) {
		this.id = id;
		this.sessionCounter = new AtomicLong(0);
		this.tokenSessions = new HashMap<ByteBuffer, SessionContext>();
	}

	@Override
	public SessionContext createSessionContext(Data data) {
		// incrementAndGet makes numbering start at 1. With id "c", successive sessions are "c1",
		// "c2" and so on.
		long idNum = sessionCounter.incrementAndGet();
		return new SessionContextImpl(id + idNum, data);
	}

	/**
	 * Retrieve SessionContext by RBAC token, adding a new entry to the pool if
	 * necessary.
	 * 
	 * @param token
	 *            RBAC token data
	 * @return corresponding existing or newly created session context.
	 */
	@Override
	public synchronized SessionContext getSessionContext(byte[] token) {
		// ByteBuffer equality compares remaining bytes, so equal token arrays map to one context.
		// wrap does not copy, so changing the array after the call changes the stored key.
		ByteBuffer buffer = ByteBuffer.wrap(token);
		SessionContext result = tokenSessions.get(buffer);
		if (null == result) {
			Data data = DataFactory.createData();
			data.appendArray(TOKEN_TAG, token);
			result = createSessionContext(data);

			tokenSessions.put(buffer, result);
		}

		return result;
	}

	@Override
	public synchronized void close() {
		// Only the token cache is dropped. The counter keeps rising, so later IDs do not repeat
		// earlier ones.
		tokenSessions.clear();
	}
}
