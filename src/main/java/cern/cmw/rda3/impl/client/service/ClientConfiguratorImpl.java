/*
 * Mutable holder for client-wide objects. The builder fills it through the setters and then hands
 * it to the client service, the connection factory and the task scheduler, which read the values
 * back through the getters. Nothing is checked or given a default, so each getter returns null
 * until its setter has been called.
 */
package cern.cmw.rda3.impl.client.service;

import cern.cmw.rda3.client.service.ClientProperties;
import cern.cmw.rda3.client.service.NameService;
import cern.cmw.rda3.client.service.SessionContextFactory;
import cern.cmw.rda3.common.info.RemoteHostInfo;
import cern.cmw.rda3.common.request.RequestSerializer;
import cern.cmw.util.config.Configuration;
import cern.cmw.util.counter.CounterManager;

public class ClientConfiguratorImpl implements ClientConfigurator
{

    private ClientProperties clientConfig;
    private RemoteHostInfo clientInfo;
    private String clientInfoString;
    private NameService nameService;
    private RequestSerializer serializer;
    private SessionController sessionCtrl;
    private SessionContextFactory sessionFactory;
    private CounterManager counterManager;

    /**
     * Each call wraps the raw configuration in a new ClientProperties, so a later call replaces
     * the earlier properties object instead of updating it.
     */
    public void setConfiguration(Configuration config)
    {
        this.clientConfig = new ClientProperties(config);
    }

    public void setClientInfo(RemoteHostInfo info)
    {
        this.clientInfo = info;
    }

    /**
     * This is the serialized form of the client info. Nothing here keeps it in step with
     * setClientInfo, so the two must be set together.
     */
    public void setClientInfoAsString(String info)
    {
        this.clientInfoString = info;
    }

    public void setNameService(NameService nameService)
    {
        this.nameService = nameService;
    }

    public void setSerializer(RequestSerializer serializer)
    {
        this.serializer = serializer;
    }

    public void setSessionController(SessionController sessionCtrl)
    {
        this.sessionCtrl = sessionCtrl;
    }

    public void setSessionFactory(SessionContextFactory factory)
    {
        sessionFactory = factory;
    }

    public void setCounterManger(CounterManager manager)
    {
        counterManager = manager;
    }

    /**
     * The result is whatever setConfiguration last built; the scheduler and the service read their
     * intervals from it.
     */
    @Override
    public ClientProperties getClientConfig()
    {
        return clientConfig;
    }

    @Override
    public RemoteHostInfo getClientInfo()
    {
        return clientInfo;
    }

    @Override
    public String getClientInfoAsString()
    {
        return clientInfoString;
    }

    @Override
    public NameService getNameService()
    {
        return nameService;
    }

    @Override
    public RequestSerializer getSerializer()
    {
        return serializer;
    }

    @Override
    public SessionController getSessionController()
    {
        return sessionCtrl;
    }

    @Override
    public SessionContextFactory getSessionFactory()
    {
        return sessionFactory;
    }

    @Override
    public CounterManager getCounterManager()
    {
        return counterManager;
    }

}
