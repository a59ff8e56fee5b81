/*
 * Builds the "Connection" admin view: each get runs a fresh visitor over the server, which
 * collects one entry per matching connection, keyed by connection id, holding its client details
 * and request counters. Sessions add nothing.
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

public class ConnectionAdminProperty extends AdminProperty {

    private final Server server;

    public ConnectionAdminProperty(final Server server) {
        super("Connection");
        this.server = server;
    }

    @Override
    public Data get(final String filter) throws ServerException {
        ConnectionVisitor visitor = new ConnectionVisitor(filter);
        return visitor.visit(this.server);
    }

    /**
     * Non-static so it can reach the outer server's counter manager; data is rebuilt on each
     * visit(Server) call.
     */
    private class ConnectionVisitor implements ServerVisitor {

        private final String filter;
        private Data data;

        public ConnectionVisitor(final String filter) {
            this.filter = filter;
        }

        /**
         * Returns whatever the server's accept pushed into data through the visit overloads.
         */
        public Data visit(final Server server) {
            this.data = DataFactory.createData();
            server.accept(this);
            return this.data;
        }

        @Override
        public void visit(ServerConnection connection) {
            // The filter must not be null; an empty filter keeps every connection, otherwise only
            // the connection whose id equals it.
            if (!this.filter.isEmpty() && !this.filter.equals(connection.getId())) {
                return;
            }
            final Data connectionData = DataFactory.createData();
            connectionData.append("host", connection.getClientInfo().getAddress().getHost());
            connectionData.append("port", connection.getClientInfo().getAddress().getPort());
            connectionData.append("protocol", connection.getClientInfo().getAddress().getProtocol());
            connectionData.append("processName", connection.getClientInfo().getProcessName());
            connectionData.append("pid", connection.getClientInfo().getProcessId());
            connectionData.append("version", connection.getClientInfo().getVersion().toString());
            connectionData.append("name", connection.getClientInfo().getName());
            connectionData.append("userName", connection.getClientInfo().getUserName());
            connectionData.append("startTime", connection.getClientInfo().getStartTime());
            connectionData.append("appId", connection.getClientInfo().getApplicationId());
            connectionData.append("language", connection.getClientInfo().getLanguage());
            final Data state = DataFactory.createData();
            final CounterManager manager = server.getCounterManager();
            // Per-connection counters live under the "Connection_Stats" prefix: with a delimiter
            // "/" and connection id "7" the lookup key is "Connection_Stats/7".
            final String counterID = "Connection_Stats" + manager.getDelimiter() + connection.getId();
            final CounterSet counter = manager.getCounter(counterID);
            // Without a counter the "state" entry is still added, but empty.
            if (counter != null) {
                state.append("connect", counter.getValue("connect"));
                state.append("get", counter.getValue("get"));
                state.append("set", counter.getValue("set"));
                state.append("subscribe", counter.getValue("subscribe"));
                state.append("unsubscribe", counter.getValue("unsubscribe"));
                // The "notify" counter is exported under the name "notificationData".
                state.append("notificationData", counter.getValue("notify"));
            }
            connectionData.append("state", state);

            // Each matching connection becomes a nested Data keyed by its id.
            this.data.append(connection.getId(), connectionData);
        }

        @Override
        public void visit(Session session) {
        }
    }

}
