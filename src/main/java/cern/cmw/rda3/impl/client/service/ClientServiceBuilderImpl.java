/*
 * Assembles a ClientService from the collaborators the caller set and creates defaults for the
 * rest when build runs. build first resolves the configuration, then the name service, the request
 * serializer and a description of this client process. It packs them into a
 * ClientConfiguratorImpl, then wires the transport, the connection factory and the access-point
 * factory around that configurator before creating the service. The setters only store values.
 * build writes its defaults back into the fields, so a second build reuses them.
 */
package cern.cmw.rda3.impl.client.service;

import cern.accsoft.commons.util.proc.ProcUtils;
import cern.cmw.data.DataFactory;
import cern.cmw.rda3.client.core.AccessPointFactory;
import cern.cmw.rda3.client.service.ClientService;
import cern.cmw.rda3.client.service.ClientServiceBuilder;
import cern.cmw.rda3.client.service.NameService;
import cern.cmw.rda3.client.service.SessionContextFactory;
import cern.cmw.rda3.common.exception.InvalidArgumentException;
import cern.cmw.rda3.common.info.RemoteHostInfoSerializer;
import cern.cmw.rda3.common.request.RequestSerializer;
import cern.cmw.rda3.impl.client.core.AccessPointFactoryImpl;
import cern.cmw.rda3.impl.client.core.ClientTaskScheduler;
import cern.cmw.rda3.impl.client.core.connection.ClientConnectionFactory;
import cern.cmw.rda3.impl.client.core.connection.ClientConnectionFactoryImpl;
import cern.cmw.rda3.impl.common.info.RemoteHostInfoImpl;
import cern.cmw.rda3.impl.common.info.RemoteHostInfoSerializerImpl;
import cern.cmw.rda3.impl.common.request.RequestSerializerImpl;
import cern.cmw.rda3.impl.transport.client.ClientImpl;
import cern.cmw.rda3.transport.Address;
import cern.cmw.rda3.transport.Client;
import cern.cmw.rda3.transport.ClientProperties;
import cern.cmw.util.config.Configuration;
import cern.cmw.util.config.ConfigurationBuilder;
import cern.cmw.util.counter.impl.CounterManagerImpl;

import java.io.FileInputStream;
import java.io.IOException;

public class ClientServiceBuilderImpl extends ClientServiceBuilder
{

    /**
     * This placeholder is recorded in the client info when the user name, application id or
     * process name is null or empty.
     */
    private static final String UNKNOWN_STRING = "UNKNOWN";

    private String clientName;

    private NameService nameService;
    private Client transportFactory;
    private RequestSerializer serializer;
    private AccessPointFactory factory;
    private Configuration config;
    private String configFile;
    private String[] configArgs;

    @Override
    public ClientService build() throws InvalidArgumentException
    {

        // An explicitly set Configuration wins, and configFile and configArgs are then ignored.
        // Otherwise the file and then the arguments are added to one builder. With neither set, an
        // empty builder is built.
        if (config == null)
        {
            ConfigurationBuilder configBuilder = ConfigurationBuilder.newInstance();
            if (configFile != null)
            {
                try
                {
                    // Any IOException while opening the file is reported as an
                    // InvalidArgumentException with a not-found message.
                    configBuilder.addStream(new FileInputStream(configFile));
                }
                catch (IOException e)
                {
                    throw new InvalidArgumentException("Configuration file '" + configFile + "' not found");
                }
            }
            if (configArgs != null)
            {
                configBuilder.addArguments(configArgs);
            }
            config = configBuilder.build();
        }

        // One host-info serializer is shared by the default name service and by the client-info
        // string built below.
        RemoteHostInfoSerializer riSerializer = new RemoteHostInfoSerializerImpl();
        if (null == nameService)
        {
            // The default name service is built from the resolved config, so config must be
            // settled before this point.
            nameService = new NameServiceImpl(riSerializer, config);
        }
        if (null == serializer)
        {
            serializer = new RequestSerializerImpl();
        }

        if (null == clientName)
        {
            // Without an explicit name, the client is named after the application, which is the
            // same source used below for the process name.
            clientName = ProcUtils.getApplicationName();
        }

        // Describes this process: its name, a local tcp address, the user, the application id, the
        // process name, the pid, the start time in epoch milliseconds and the language.
        RemoteHostInfoImpl clientInfo = new RemoteHostInfoImpl(clientName, Address.createLocal("tcp", 0));
        String userName = ProcUtils.get().getProcessInfo().getUserId();
        clientInfo.setUserName(userName != null && !userName.isEmpty() ? userName : UNKNOWN_STRING);
        String appId = ProcUtils.getOfficialApplicationId();
        clientInfo.setApplicationId(appId != null && !appId.isEmpty() ? appId : UNKNOWN_STRING);
        String processName = ProcUtils.getApplicationName();
        clientInfo.setProcessName(processName != null && !processName.isEmpty() ? processName : UNKNOWN_STRING);
        clientInfo.setProcessId(ProcUtils.getPid());
        clientInfo.setStartTime(System.currentTimeMillis());
        clientInfo.setLanguage("Java");

        // The client info is serialized once, after all its fields are set, so the string matches
        // the object given to the configurator.
        String info = riSerializer.serialize(clientInfo);

        // The session factory is seeded with the client info's string form.
        SessionContextFactory scFactory = new SessionContextFactoryImpl(clientInfo.toString());

        ClientConfiguratorImpl configurator = new ClientConfiguratorImpl();
        // setConfiguration must run before getClientConfig is read for the scheduler below.
        configurator.setConfiguration(config);
        configurator.setClientInfo(clientInfo);
        configurator.setClientInfoAsString(info);
        configurator.setNameService(nameService);
        configurator.setSerializer(serializer);
        configurator.setSessionController(new SessionControllerImpl());
        configurator.setSessionFactory(scFactory);
        // Counter paths use '#' as the delimiter. ClientServiceImpl joins a server name and a
        // device name with it when it moves counters.
        configurator.setCounterManger(new CounterManagerImpl("#"));

        ClientTaskScheduler scheduler = new ClientTaskScheduler(configurator.getClientConfig());

        // The default transport is built from the same resolved config.
        if (null == transportFactory)
        {
            // FIXME : Not very nice. Builder should not known the int constructor,
            // Maybe just make generic constructor in factory
            // and internal logic to choose right implementation
            transportFactory = new ClientImpl(new ClientProperties(config));
        }

        // When no access-point factory was supplied, the connection factory receives the
        // transport, the scheduler and the configurator. The access-point factory then shares the
        // configurator's session controller and counter manager.
        if (factory == null)
        {
            final ClientConnectionFactory cf = new ClientConnectionFactoryImpl(transportFactory, scheduler, configurator);
            factory = new AccessPointFactoryImpl(cf, configurator.getSessionController(),
                                                 configurator.getCounterManager());
        }
        
        ClientService service = new ClientServiceImpl(configurator, factory);

        // The default session starts with empty data. The service forwards it to the session
        // controller that the configurator also holds.
        service.setDefaultSessionContext(scFactory.createSessionContext(DataFactory.createData()));

        return service;
    }

    @Override
    public void setClientName(String clientName)
    {
        this.clientName = clientName;
    }

    @Override
    public void setNameService(NameService nameService)
    {
        this.nameService = nameService;
    }

    @Override
    public void setAccessPointFactory(AccessPointFactory factory)
    {
        this.factory = factory;
    }

    @Override
    public void setTransportFactory(Client transportFactory)
    {
        this.transportFactory = transportFactory;
    }

    @Override
    public void setSerializer(RequestSerializer serializer)
    {
        this.serializer = serializer;
    }

    @Override
    public void setConfigFile(String configFile)
    {
        this.configFile = configFile;
    }

    @Override
    public void setConfigArgs(String[] configArgs)
    {
        this.configArgs = configArgs;
    }

    /**
     * This value takes precedence over setConfigFile and setConfigArgs in build.
     */
    @Override
    public void setConfig(Configuration config)
    {
        this.config = config;
    }
}
