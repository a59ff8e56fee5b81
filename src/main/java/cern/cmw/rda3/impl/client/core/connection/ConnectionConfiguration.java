/*
 * Supplies the shared settings and services that each client connection is built from: client
 * properties, client info string, serializer, name service, session controller and counter
 * manager.
 */
package cern.cmw.rda3.impl.client.core.connection;

import cern.cmw.rda3.client.service.ClientProperties;
import cern.cmw.rda3.client.service.NameService;
import cern.cmw.rda3.common.request.RequestSerializer;
import cern.cmw.rda3.impl.client.service.SessionController;
import cern.cmw.util.counter.CounterManager;

public interface ConnectionConfiguration {

	ClientProperties getClientConfig();

	String getClientInfoAsString();

	RequestSerializer getSerializer();

	NameService getNameService();

	SessionController getSessionController();

	CounterManager getCounterManager();

}
