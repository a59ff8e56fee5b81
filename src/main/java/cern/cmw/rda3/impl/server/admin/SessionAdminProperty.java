/*
 * Builds the "Session" admin view: each get runs a fresh visitor over the server that adds, per
 * matching session and keyed by its id, the session's priority, context data, owning connection id
 * and, when present, its request counters. Connections themselves are skipped.
 */
package cern.cmw.rda3.impl.server.admin;

import cern.cmw.data.Data;
import cern.cmw.data.DataFactory;
import cern.cmw.rda3.common.exception.ServerException;
import cern.cmw.rda3.server.admin.AdminProperty;
import cern.cmw.rda3.server.connection.ServerConnection;
import cern.cmw.rda3.server.connection.Session;
import cern.cmw.rda3.server.core.Server;
import cern.cmw.rda3.server.core.ServerVisitor;
import cern.cmw.util.counter.CounterManager;
import cern.cmw.util.counter.CounterSet;

public class SessionAdminProperty extends AdminProperty {

    private final Server server;

    public SessionAdminProperty(final Server server) {
        super("Session");
        this.server = server;
    }

    @Override
    public Data get(final String filter) throws ServerException {
        MyVisitor visitor = new MyVisitor(filter, this.server.getCounterManager());
        return visitor.visit(this.server);
    }

    /**
     * Static, so the counter manager is passed in from the server at construction.
     */
    private static class MyVisitor implements ServerVisitor {

        private final String filter;
        private Data data;
        private CounterManager manager;

        public MyVisitor(final String filter, final CounterManager manager) {
            this.filter = filter;
            this.manager = manager;
        }

        public Data visit(final Server server) {
            this.data = DataFactory.createData();
            server.accept(this);
            return this.data;
        }

        @Override
        public void visit(ServerConnection connection) {
        }

        @Override
        public void visit(Session session) {
            // The filter must not be null; an empty filter keeps all sessions, otherwise only the
            // session whose id equals it.
            if (!this.filter.isEmpty() && !this.filter.equals(session.getId())) {
                return;
            }

            Data sessionData = DataFactory.createData();
            // Priority is stored as its string form.
            sessionData.append("priority", session.getPriority().toString());

            // The context's own Data is nested as is.
            Data contextData = session.getContext().getData();
            sessionData.append("context", contextData);

            ServerConnection connection = session.getConnection();

            sessionData.append("connectionId", connection.getId());

            // Session counters sit one level below the connection's: with delimiter "/",
            // connection "7" and session "3" the key is "Connection_Stats/7/3".
            final String counterID = "Connection_Stats" + this.manager.getDelimiter() + session.getConnection().getId()
                    + this.manager.getDelimiter() + session.getId();
            final CounterSet counter = this.manager.getCounter(counterID);

            // Unlike the connection view, a session without a counter gets no "state" field at
            // all.
            if (counter != null) {
                Data state = DataFactory.createData();
                state.append("get", counter.getValue("get"));
                state.append("set", counter.getValue("set"));
                state.append("subscribe", counter.getValue("subscribe"));
                state.append("unsubscribe", counter.getValue("unsubscribe"));
                // The "notify" counter appears as "notificationData".
                state.append("notificationData", counter.getValue("notify"));
                sessionData.append("state", state);
            }

            this.data.append(session.getId(), sessionData);
        }

    }

}
