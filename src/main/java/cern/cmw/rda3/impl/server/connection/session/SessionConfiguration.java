package cern.cmw.rda3.impl.server.connection.session;

import cern.cmw.rda3.common.info.RdaPriority;
import cern.cmw.rda3.impl.server.core.AdminPropertyFactory;
import cern.cmw.rda3.impl.server.core.ServerCallbacks;
import cern.cmw.rda3.impl.server.scheduler.PollingTaskScheduler;
import cern.cmw.rda3.impl.server.scheduler.ServerTaskFactory;
import cern.cmw.util.counter.CounterManager;

/**
 * Supplies the collaborators a session uses. The drop threshold is looked up per priority: once
 * for RP_NORMAL when the session is built, and again when the session learns its real priority.
 */
public interface SessionConfiguration  {

    /**
     * @return callback object
     */
    ServerCallbacks getCallbacks();

    /**
     *  @return Admin property factory
     */
    AdminPropertyFactory getAdminPropertyFactory();

    /**
     * @return Server task factory
     */
    ServerTaskFactory getTaskFactory();

    /**
     * @return Task scheduler
     */
    PollingTaskScheduler getScheduler();

    /**
     * @return Request drop threshold
     */
    int getRequestDropThreshold(RdaPriority priority);

    /**
    * Gets the counter manager
    */
    CounterManager getCounterManager();
}
