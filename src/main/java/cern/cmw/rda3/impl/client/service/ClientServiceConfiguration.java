/*
 * Read-only view of the client-wide objects that ClientServiceImpl's constructor pulls out:
 * configuration properties, this client's host info, the name service, the session controller, the
 * session factory and the counter manager.
 */
package cern.cmw.rda3.impl.client.service;

import cern.cmw.rda3.client.service.ClientProperties;
import cern.cmw.rda3.client.service.NameService;
import cern.cmw.rda3.client.service.SessionContextFactory;
import cern.cmw.rda3.common.info.RemoteHostInfo;
import cern.cmw.util.counter.CounterManager;

public interface ClientServiceConfiguration
{

    ClientProperties getClientConfig();

    RemoteHostInfo getClientInfo();

    NameService getNameService();

    SessionController getSessionController();

    SessionContextFactory getSessionFactory();

    CounterManager getCounterManager();

}
