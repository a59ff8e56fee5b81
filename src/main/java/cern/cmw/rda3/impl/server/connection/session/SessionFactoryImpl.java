/*
 * Creates one session handler per client session. Each call wraps the source name and context
 * properties in a new session context. It then passes that context, the connection, and the
 * request factory and configuration stored at construction to a new handler, so every session
 * shares those two objects.
 */
package cern.cmw.rda3.impl.server.connection.session;

import cern.cmw.data.Data;
import cern.cmw.rda3.common.data.SessionContext;
import cern.cmw.rda3.impl.common.data.SessionContextImpl;
import cern.cmw.rda3.impl.server.connection.ServerConnectionHandler;
import cern.cmw.rda3.impl.server.request.ServerRequestFactory;

public class SessionFactoryImpl implements SessionFactory {

    private final ServerRequestFactory srFactory;
    private final SessionConfiguration config;

    public SessionFactoryImpl(ServerRequestFactory srFactory,
                              SessionConfiguration configuration) {
        this.srFactory = srFactory;
        this.config = configuration;
    }

    @Override
	public SessionHandler createSession(ServerConnectionHandler serverCon,
			String sourceName, Data contextProperties) {
        // The handler takes its session id from this context.
        SessionContext sessionContext = new SessionContextImpl(sourceName, contextProperties);
        return new SessionHandlerImpl(serverCon, sessionContext,
                srFactory, config);
    }
}
