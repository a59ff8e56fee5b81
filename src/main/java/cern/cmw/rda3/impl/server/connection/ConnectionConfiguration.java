/*
 * Bundles the services a server connection needs: the request serializer, server callbacks, task
 * factory, polling scheduler, remote host info serializer and counter manager, each reached
 * through a getter.
 */
package cern.cmw.rda3.impl.server.connection;

import cern.cmw.rda3.common.info.RemoteHostInfoSerializer;
import cern.cmw.rda3.common.request.RequestSerializer;
import cern.cmw.rda3.impl.server.core.ServerCallbacks;
import cern.cmw.rda3.impl.server.scheduler.PollingTaskScheduler;
import cern.cmw.rda3.impl.server.scheduler.ServerTaskFactory;
import cern.cmw.util.counter.CounterManager;

public interface ConnectionConfiguration {

    RequestSerializer getSerializer();

    ServerCallbacks getCallbacks();

    ServerTaskFactory getTaskFactory();

    PollingTaskScheduler getScheduler();

    RemoteHostInfoSerializer getRemoteHostInfoSerializer();

    CounterManager getCounterManager();
}
