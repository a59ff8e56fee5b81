/*
 * Holds the objects the server components need and hands them out through the getters of the
 * combined configuration interface. The builder calls each setter once, after which session,
 * connection, server and subscription controller code read back the same instances. Nothing is
 * checked, so a getter returns null until its setter has run. setServerConfig is the only setter
 * that derives data: it copies the three per-priority request drop thresholds into a map that
 * getRequestDropThreshold reads.
 */
package cern.cmw.rda3.impl.server.service;

import cern.cmw.rda3.common.info.RdaPriority;
import cern.cmw.rda3.common.info.RemoteHostInfoSerializer;
import cern.cmw.rda3.common.request.RequestSerializer;
import cern.cmw.rda3.impl.server.connection.transport.TransportWrapperFactory;
import cern.cmw.rda3.impl.server.core.AdminPropertyFactory;
import cern.cmw.rda3.impl.server.core.ServerCallbacks;
import cern.cmw.rda3.impl.server.scheduler.PollingTaskScheduler;
import cern.cmw.rda3.impl.server.scheduler.ServerTaskFactory;
import cern.cmw.rda3.impl.server.subscription.lookup.SubscriptionManager;
import cern.cmw.rda3.impl.server.subscription.publisher.NotificationPublisherFactory;
import cern.cmw.rda3.server.service.ServerProperties;
import cern.cmw.util.counter.CounterManager;

import java.util.EnumMap;
import java.util.Map;

/**
 * This is simple implementation of ServerConfigurator interface. All setter methods are nessesary to be judjment since
 * interface don't provide access to configuration data itself, and it create additional data.
 * 
 */
public class ServerConfiguratorImpl implements ServerConfigurator {

    /**
     * ServerBuilderImpl also reads this back to feed the configuration admin property.
     */
    private ServerProperties serverConfig;
    private cern.cmw.rda3.transport.ServerProperties transportConfig;
    private ServerCallbacks callbacks;
    private AdminPropertyFactory adpFactory;
    private RequestSerializer serializer;
    private SubscriptionManager subMan;
    private ServerTaskFactory taskFactory;
    private PollingTaskScheduler scheduler;
    private RemoteHostInfoSerializer riSerializer;
    private TransportWrapperFactory transportFactory;
    private NotificationPublisherFactory publisherFactory;

    // Request drop thresholds per priority, filled from the server configuration
    private final Map<RdaPriority, Integer> requestDropThreshold = new EnumMap<>(RdaPriority.class);
    private CounterManager counterManager;

    /**
     * The thresholds are read from the properties at this call and the map is not refreshed later,
     * so getRequestDropThreshold does not see a property value changed afterwards. A null argument
     * is stored, and the call then throws NullPointerException on the first threshold read.
     */
    public void setServerConfig(ServerProperties serverConfig) {
        this.serverConfig = serverConfig;


        // Calling this setter again replaces the values stored for these three priorities.
        requestDropThreshold.put(RdaPriority.RP_LOW, serverConfig.requestDropThresholdLow.getValue());
        requestDropThreshold.put(RdaPriority.RP_NORMAL, serverConfig.requestDropThresholdNorm.getValue());
        requestDropThreshold.put(RdaPriority.RP_HIGH, serverConfig.requestDropThresholdHigh.getValue());


    }

    public void setTransportConfig(cern.cmw.rda3.transport.ServerProperties transportConfig) {
        this.transportConfig = transportConfig;
    }

    /**
     * The setters only store the reference, so the caller keeps the object and may share it.
     */
    public void setCallbacks(ServerCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void setAdminPropertyFactory(AdminPropertyFactory adpFactory) {
        this.adpFactory = adpFactory;
    }

    public void setSerializer(RequestSerializer serializer) {
        this.serializer = serializer;
    }

    public void setSubscriptionManager(SubscriptionManager subMan) {
        this.subMan = subMan;
    }

    public void setTaskFactory(ServerTaskFactory taskFactory) {
        this.taskFactory = taskFactory;
    }

    public void setScheduler(PollingTaskScheduler scheduler) {
        this.scheduler = scheduler;
    }

    public void setRemoteHostInfoSerializer(RemoteHostInfoSerializer riSerializer) {
        this.riSerializer = riSerializer;
    }

    public void setTransportFactory(TransportWrapperFactory transportFactory) {
        this.transportFactory = transportFactory;
    }

    public void setPublisherFactory(NotificationPublisherFactory publisherFactory) {
        this.publisherFactory = publisherFactory;
    }

    public void setCounterManager(CounterManager manager) {
        this.counterManager = manager;
    }

    // Getters
    @Override
    public ServerProperties getServerConfig() {
        // The getters return the stored references as set, with no copy and no default.
        return serverConfig;
    }

    @Override
    public cern.cmw.rda3.transport.ServerProperties getTransportConfig() {
        return transportConfig;
    }

    @Override
    public ServerCallbacks getCallbacks() {
        return callbacks;
    }

    @Override
    public AdminPropertyFactory getAdminPropertyFactory() {
        return adpFactory;
    }

    @Override
    public RequestSerializer getSerializer() {
        return serializer;
    }

    @Override
    public SubscriptionManager getSubscriptionManager() {
        return subMan;
    }

    @Override
    public ServerTaskFactory getTaskFactory() {
        return taskFactory;
    }

    @Override
    public PollingTaskScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public RemoteHostInfoSerializer getRemoteHostInfoSerializer() {
        return riSerializer;
    }

    @Override
    public TransportWrapperFactory getTransportFactory() {
        return transportFactory;
    }

    @Override
    public NotificationPublisherFactory getPublisherFactory() {
        return publisherFactory;
    }

    @Override
    public int getRequestDropThreshold(RdaPriority prio) {
        // The Integer from the map is unboxed, so a priority without an entry, or any call before
        // setServerConfig, throws NullPointerException. Example: with requestDropThresholdNorm at
        // 100, RP_NORMAL gives 100.
        return requestDropThreshold.get(prio);
    }

    @Override
    public CounterManager getCounterManager() {
        return counterManager;
    }

}
