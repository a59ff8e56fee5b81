/*
 * Assembles a complete RDA3 server from optional user-supplied parts and substitutes defaults for
 * anything not set. The setters only record values and return the builder for chaining. build
 * checks the server name, fills in defaults, and creates the serializers, subscription lookup,
 * scheduler and property sets. It collects them in one ServerConfiguratorImpl shared by the
 * session, connection and server objects, then registers the built-in and user admin properties on
 * the admin property factory the configurator already holds.
 */
package cern.cmw.rda3.impl.server.service;

import cern.cmw.rda3.common.exception.RdaException;
import cern.cmw.rda3.common.info.RemoteHostInfo;
import cern.cmw.rda3.common.request.RequestSerializer;
import cern.cmw.rda3.impl.common.info.RemoteHostInfoImpl;
import cern.cmw.rda3.impl.common.info.RemoteHostInfoSerializerImpl;
import cern.cmw.rda3.impl.common.request.RequestSerializerImpl;
import cern.cmw.rda3.impl.server.admin.ConfigurationAdminProperty;
import cern.cmw.rda3.impl.server.admin.ConnectionAdminProperty;
import cern.cmw.rda3.impl.server.admin.InfoAdminProperty;
import cern.cmw.rda3.impl.server.admin.LoggerAdminProperty;
import cern.cmw.rda3.impl.server.admin.SessionAdminProperty;
import cern.cmw.rda3.impl.server.admin.StateAdminProperty;
import cern.cmw.rda3.impl.server.admin.SubscriptionAdminProperty;
import cern.cmw.rda3.impl.server.connection.ServerConnectionFactory;
import cern.cmw.rda3.impl.server.connection.ServerConnectionFactoryImpl;
import cern.cmw.rda3.impl.server.connection.session.SessionFactory;
import cern.cmw.rda3.impl.server.connection.session.SessionFactoryImpl;
import cern.cmw.rda3.impl.server.connection.transport.TransportWrapperFactoryImpl;
import cern.cmw.rda3.impl.server.core.AdminPropertyFactory;
import cern.cmw.rda3.impl.server.core.ServerCallbacksImpl;
import cern.cmw.rda3.impl.server.core.ServerImpl;
import cern.cmw.rda3.impl.server.request.ServerRequestFactory;
import cern.cmw.rda3.impl.server.request.ServerRequestFactoryImpl;
import cern.cmw.rda3.impl.server.scheduler.PollingTaskScheduler;
import cern.cmw.rda3.impl.server.scheduler.PollingTaskSchedulerImpl;
import cern.cmw.rda3.impl.server.scheduler.ServerTaskFactory;
import cern.cmw.rda3.impl.server.subscription.lookup.SubscriptionLookupImpl;
import cern.cmw.rda3.impl.server.subscription.lookup.SubscriptionSourceBuilder;
import cern.cmw.rda3.impl.server.subscription.lookup.SubscriptionSourceBuilderImpl;
import cern.cmw.rda3.impl.server.subscription.publisher.NotificationPublisherFactory;
import cern.cmw.rda3.impl.server.subscription.publisher.NotificationPublisherFactoryImpl;
import cern.cmw.rda3.server.admin.AdminCallback;
import cern.cmw.rda3.server.connection.ConnectionCallback;
import cern.cmw.rda3.server.core.DeviceInfoCallback;
import cern.cmw.rda3.server.core.RequestReplyCallback;
import cern.cmw.rda3.server.core.Server;
import cern.cmw.rda3.server.core.ValidationCallback;
import cern.cmw.rda3.server.service.NameServiceBinder;
import cern.cmw.rda3.server.service.ServerBuilder;
import cern.cmw.rda3.server.service.ServerProperties;
import cern.cmw.rda3.server.subscription.SubscriptionCallback;
import cern.cmw.rda3.transport.Address;
import cern.cmw.util.config.Configuration;
import cern.cmw.util.config.ConfigurationBuilder;
import cern.cmw.util.counter.impl.CounterManagerImpl;

import java.util.LinkedList;
import java.util.List;

/**
 * Implementation creates all RDA-server objects amd provides dependency injection injection This implementation makes
 * nessesary calls directly to server implementation. Thus initialisation viewed as single process.
 * 
 */
public class ServerBuilderImpl extends ServerBuilder {

    // Parameters needed for server instance creation
    private String serverName;
    /**
     * build replaces null fields with defaults and writes those defaults back here. A later build
     * on the same builder therefore reuses the same configuration, serializer, binder and
     * callbacks.
     */
    private Configuration config;
    private RequestSerializer serializer;
    private NameServiceBinder binder;

    // Arguments needed for ServerCallbacks creation
    private RequestReplyCallback rrCallback;
    private SubscriptionCallback subCallback;
    private ConnectionCallback conCallback;
    private ValidationCallback validationCallback;

    private DeviceInfoCallback deviceInfoCallback;

    // Additional properties gor admin device
    private final List<AdminCallback> adminCallbacks = new LinkedList<>();


    /**
     * Each call creates a new server, new factories, a new scheduler and a new configurator. It
     * shares any object held in the fields with earlier builds, and the registered admin callbacks
     * are added again to each new factory.
     */
    @Override
    public Server build() throws RdaException {
        // Ensure that name is present
        if ((null == serverName) || serverName.isEmpty()) {
            // The name is checked first, so nothing is created when it is null or empty.
            throw new RdaException("Incorrect configuration: server name is empty");
        }

        // Create default configuration , if no one provided.
        if (null == config) {
            // A configuration built with no settings; the property sets, the scheduler and the
            // default name service binder below all read from it.
            ConfigurationBuilder configBuilder = ConfigurationBuilder.newInstance();
            config = configBuilder.build();
        }

        // Create server info.
        Address address = Address.createLocal("tcp", 0);
        // The server's own info pairs its name with a local tcp address.
        RemoteHostInfo serverInfo = new RemoteHostInfoImpl(serverName, address);

        // Create <server>Callbacks
        if (null == rrCallback) {
            // The defaults make get and set fail with InvalidRequestException and reject
            // subscribe. They ignore connection events, give sessions normal priority and let
            // every request pass validation.
            rrCallback = new DefaultRequestReplyCallback();
        }

        if (null == subCallback) {
            subCallback = new DefaultSubscriptionCallback();
        }

        if (null == conCallback) {
            conCallback = new DefaultConnectionCallback();
        }

        if (null == validationCallback) {
            validationCallback = new DefaultValidationCallback();
        }

        // The same subCallback instance also goes to the subscription source builder, so both
        // paths call one object.
        ServerCallbacksImpl callbacks = new ServerCallbacksImpl(rrCallback, subCallback, conCallback,
                validationCallback);

        // Create AdminPropertyFactory
        AdminPropertyFactory apFactory = new AdminPropertyFactory();

        // The serializer must be settled before the publisher factory and the configurator take
        // it.
        if (serializer == null) {
            serializer = new RequestSerializerImpl();
        }

        if (null == binder) {
            // This comes after the configuration default because the binder builds its directory
            // client from config.
            binder = new NameServiceBinderImpl(new RemoteHostInfoSerializerImpl(), config);
        }

        // One publisher factory is shared by the subscription source builder and the configurator.
        NotificationPublisherFactory publisherFactory = new NotificationPublisherFactoryImpl(serializer);
        SubscriptionSourceBuilder ssBuilder = new SubscriptionSourceBuilderImpl(publisherFactory, subCallback);

        SubscriptionLookupImpl lookup = new SubscriptionLookupImpl(ssBuilder);

        // The server and transport property sets both read the same configuration object.
        ServerProperties serverConfig = new ServerProperties(config);
        cern.cmw.rda3.transport.ServerProperties transportConfig =
                new cern.cmw.rda3.transport.ServerProperties(config);

        PollingTaskScheduler scheduler = new PollingTaskSchedulerImpl(serverConfig);
        // The task factory gets the schedulerSyncDevice value, read once at build time.
        ServerTaskFactory taskFactory = new ServerTaskFactory(serverConfig.schedulerSyncDevice.getValue());

        ServerConfiguratorImpl configurator = new ServerConfiguratorImpl();
        // setServerConfig must run before anything asks for request drop thresholds, because it
        // fills them from serverConfig.
        configurator.setServerConfig(serverConfig);
        configurator.setTransportConfig(transportConfig);
        configurator.setCallbacks(callbacks);
        configurator.setAdminPropertyFactory(apFactory);
        configurator.setScheduler(scheduler);
        configurator.setSerializer(serializer);
        configurator.setSubscriptionManager(lookup);
        configurator.setTaskFactory(taskFactory);
        configurator.setRemoteHostInfoSerializer(new RemoteHostInfoSerializerImpl());
        configurator.setTransportFactory(new TransportWrapperFactoryImpl());
        configurator.setPublisherFactory(publisherFactory);
        configurator.setCounterManager(new CounterManagerImpl("#"));


        // Creation follows dependencies: the request factory goes into the session factory, the
        // session factory into the connection factory, and the connection factory into the server.
        // The configurator is passed to each.
        ServerRequestFactory srFactory = new ServerRequestFactoryImpl();
        SessionFactory sessionFactory = new SessionFactoryImpl(srFactory, configurator);
        ServerConnectionFactory rcFactory = new ServerConnectionFactoryImpl(sessionFactory, configurator);

        Server server = new ServerImpl(serverInfo, rcFactory, binder, configurator);



        // Create admin callbacks - default Admin properties
        apFactory.addAdminCallback(new InfoAdminProperty(server));

        // Admin properties are created after the server because most take it as an argument. The
        // configurator holds the same apFactory object, so properties added now are visible
        // through it.
        ConfigurationAdminProperty configProp = new ConfigurationAdminProperty();
        // Both property sets come back from the configurator and are the same objects created
        // above.
        configProp.addConfig(configurator.getServerConfig());
        configProp.addConfig(configurator.getTransportConfig());

        apFactory.addAdminCallback(configProp);
        apFactory.addAdminCallback(new StateAdminProperty(server));
        apFactory.addAdminCallback(new SubscriptionAdminProperty(server));
        apFactory.addAdminCallback(new ConnectionAdminProperty(server));
        apFactory.addAdminCallback(new LoggerAdminProperty());
        apFactory.addAdminCallback(new SessionAdminProperty(server));

        // Plugin additional admin properties
        for (AdminCallback callback : adminCallbacks) {
            // User callbacks follow the built-in ones in the order they were added, and a callback
            // listed twice is added twice.
            apFactory.addAdminCallback(callback);
        }
        return server;
    }

    @Override
    public ServerBuilderImpl setServerName(String serverName) {
        // A null or empty name is accepted here but makes build throw.
        this.serverName = serverName;
        return this;
    }

    @Override
    public ServerBuilderImpl setConfig(Configuration config) {
        // Passing null makes build create a default configuration.
        this.config = config;
        return this;
    }

    @Override
    public ServerBuilderImpl setSerializer(RequestSerializer serializer) {
        this.serializer = serializer;
        return this;
    }

    @Override
    public ServerBuilderImpl setNameServiceBinder(NameServiceBinder binder) {
        this.binder = binder;
        return this;
    }

    @Override
    public ServerBuilderImpl setDeviceInfoCallback(DeviceInfoCallback callback) {
        this.deviceInfoCallback = callback;
        return this;
    }

    @Override
    public ServerBuilderImpl setRequestReplyCallback(RequestReplyCallback callback) {
        // The callback setters accept null, which makes build substitute the default callback.
        this.rrCallback = callback;
        return this;
    }

    @Override
    public ServerBuilderImpl setSubscriptionCallback(SubscriptionCallback callback) {
        this.subCallback = callback;
        return this;
    }

    @Override
    public ServerBuilderImpl setValidationCallback(ValidationCallback callback) {
        this.validationCallback = callback;
        return this;
    }

    @Override
    public ServerBuilderImpl setConnectionCallback(ConnectionCallback callback) {
        this.conCallback = callback;
        return this;
    }

    @Override
    public ServerBuilderImpl addAdminCallback(AdminCallback callback) {
        // Appends without checks; the list is read only in build.
        this.adminCallbacks.add(callback);
        return this;
    }
}
