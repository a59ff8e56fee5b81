package cern.cmw.rda3.impl.server.service;

import cern.cmw.rda3.impl.server.connection.ConnectionConfiguration;
import cern.cmw.rda3.impl.server.connection.session.SessionConfiguration;
import cern.cmw.rda3.impl.server.core.ServerConfiguration;
import cern.cmw.rda3.impl.server.subscription.controller.SubscriptionControllerConfiguration;

/**
 * Interface for objects , which can provide server configuration parameters
 * 
 */
public interface ServerConfigurator extends SessionConfiguration, ConnectionConfiguration, ServerConfiguration,
        SubscriptionControllerConfiguration {

}
