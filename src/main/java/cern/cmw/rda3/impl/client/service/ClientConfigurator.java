/*
 * Combines the client service settings and the connection settings into one interface and adds no
 * members of its own.
 */
package cern.cmw.rda3.impl.client.service;

import cern.cmw.rda3.impl.client.core.connection.ConnectionConfiguration;

public interface ClientConfigurator extends ClientServiceConfiguration, ConnectionConfiguration
{

}
