/*
 * Reports server-wide request totals as the "State" admin property, reading the top-level
 * "Connection_Stats" counter set on each call; the filter is ignored.
 */
package cern.cmw.rda3.impl.server.admin;

import cern.cmw.data.Data;
import cern.cmw.data.DataFactory;
import cern.cmw.rda3.common.exception.ServerException;
import cern.cmw.rda3.server.admin.AdminProperty;
import cern.cmw.rda3.server.core.Server;
import cern.cmw.util.counter.CounterSet;

public class StateAdminProperty extends AdminProperty {

    private final Server server;

    public StateAdminProperty(Server server) {
        super("State");
        this.server = server;
    }

    @Override
    public Data get(String filter) throws ServerException {
        final Data state = DataFactory.createData();

        // Using createOrGetCounter rather than getCounter means no null check is needed here.
        final CounterSet counter = this.server.getCounterManager().createOrGetCounter("Connection_Stats");

        state.append("connect", counter.getValue("connect"));
        state.append("get", counter.getValue("get"));
        state.append("set", counter.getValue("set"));
        state.append("subscribe", counter.getValue("subscribe"));
        state.append("unsubscribe", counter.getValue("unsubscribe"));
        // The "notify" counter is reported as "notificationData".
        state.append("notificationData", counter.getValue("notify"));

        return state;
    }

}
