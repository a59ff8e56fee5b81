package cern.cmw.rda3.client.service;

import cern.cmw.rda3.client.core.AccessPointFactory;
import cern.cmw.rda3.common.exception.RdaException;
import cern.cmw.rda3.common.request.RequestSerializer;
import cern.cmw.rda3.impl.client.service.ClientServiceBuilderImpl;
import cern.cmw.rda3.transport.Client;
import cern.cmw.util.config.Configuration;

/**
 * Domain builder allows to ctr a new domain according to specifications.
 */
public abstract class ClientServiceBuilder {
    /**
     * Protected so that callers obtain a builder through newInstance() or a subclass rather than
     * constructing this abstract type. The abstract setters are the whole configuration surface a
     * subclass must provide.
     */
    protected ClientServiceBuilder() {}

    /**
     * Create a new instance of domain builder.
     *
     * @return A new instance of domain builder.
     */
    public static ClientServiceBuilder newInstance() {
        // Each call returns a new ClientServiceBuilderImpl, so two builders never share
        // configuration. The setters only record choices; build() performs the creation. A builder
        // is therefore configured first and built afterwards.
        return new ClientServiceBuilderImpl();
    }

    /**
     * Assembles the complete instance of the Domain object. The creation of all the objects previously requested will
     * now be performed.
     *
     * @return The created Domain instance.
     */
    public abstract ClientService build() throws RdaException;

    /**
     * Sets the client application name. The name of the java client application will be used by default.
     *
     * @param appName The app name.
     */
    public abstract void setClientName(String appName);

    /**
     * Sets the name service which will be used by the domain to resolve access point names and device names.
     *
     * @param nameService The name service implementation.
     */
    public abstract void setNameService(NameService nameService);

    /**
     * Sets the access point factory, whose implementation will be the one which will create instances of other domain
     * building objects, such as devices and access points.
     *
     * @param accessPointFactory The factory for the creation of domain objects.
     */
    public abstract void setAccessPointFactory(AccessPointFactory accessPointFactory);

    /**
     * Sets the transport factory, whose implementation will be the one which will create low level objects, such as
     * client connections.
     *
     * @param transportFactory The factory for the creation of transport component.
     */
    public abstract void setTransportFactory(Client transportFactory);

    /**
     * Sets the request serializer, whose implementation will be used to transfer the data between client and server.
     *
     * @param serializer the request serializer.
     */
    public abstract void setSerializer(RequestSerializer serializer);

    /**
     * Sets the configuration file which will be used for the configuration parameters coming from the file.
     *
     * @param fileName The name of the file to be used.
     */
    public abstract void setConfigFile(String fileName);

    /**
     * Sets the command line arguments into the builder, so they can be passed around by the default string configuration
     * later on.
     *
     * @param args The list of command line arguments in String array.
     */
    public abstract void setConfigArgs(String[] args);

    /**
     * Sets the properties object which will be used for the configuration. If the properties object is set, then all
     * other configurations objects will be ignored. If the properties object is null, then config file or any other
     * configuration specified earlier will be used instead.
     *
     * @param props The properties to configure the builder
     */
    public abstract void setConfig(Configuration props);
}
