// Stand-in for an RDA3 device server (a device, not available here), built on the project's own RDA3 server API: it
// binds its server name in the CMW directory stand-in and serves the device properties named on its command line.
package standin.rda3;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import cern.cmw.data.Data;
import cern.cmw.data.DataFactory;
import cern.cmw.rda3.common.data.AcquiredData;
import cern.cmw.rda3.common.exception.ServerException;
import cern.cmw.rda3.impl.server.service.DefaultSubscriptionCallback;
import cern.cmw.rda3.server.core.GetRequest;
import cern.cmw.rda3.server.core.RequestReplyCallback;
import cern.cmw.rda3.server.core.Server;
import cern.cmw.rda3.server.core.SetRequest;
import cern.cmw.rda3.server.service.ServerBuilder;
import cern.cmw.rda3.server.subscription.SubscriptionCreator;
import cern.cmw.rda3.server.subscription.SubscriptionRequest;
import cern.cmw.rda3.server.subscription.SubscriptionSource;
import cern.cmw.util.config.ConfigurationBuilder;

/**
 * Each device/property holds one value, a "value" field at first, then whatever a client last set; a get answers
 * it and its subscribers are notified on each set and once a second. A property not named on the command line is
 * refused. The directory is the one {@code -Dcmw.directory.client.serverList} names; the server listens on
 * 127.0.0.1 unless {@code -Dcmw.rda3.transport.server.host} says otherwise.
 * <p>
 * Start: {@code java -cp ... standin.rda3.DeviceServer <server name> <device/property=number> ...}
 */
public class DeviceServer extends DefaultSubscriptionCallback implements RequestReplyCallback {

    private static final String HOST = "cmw.rda3.transport.server.host";

    private final Map<String, Data> values = new ConcurrentHashMap<>();
    private Server server;

    private Data value(String device, String property) throws ServerException {
        Data data = values.get(device + "/" + property);
        if (data == null) {
            throw new ServerException("device '" + device + "' has no property '" + property + "' here");
        }
        return data;
    }

    @Override
    public void get(GetRequest request) {
        try {
            request.requestCompleted(new AcquiredData(value(request.getDeviceName(), request.getPropertyName())));
        } catch (ServerException e) {
            request.requestFailed(e);
        }
    }

    @Override
    public void set(SetRequest request) {
        try {
            value(request.getDeviceName(), request.getPropertyName());
        } catch (ServerException e) {
            request.requestFailed(e);
            return;
        }
        values.put(request.getDeviceName() + "/" + request.getPropertyName(), request.getData());
        request.requestCompleted();
        notifySubscribers(request.getDeviceName() + "/" + request.getPropertyName());
    }

    /** Sends each subscriber of the device/property (of all when null) its value. */
    private void notifySubscribers(String accessPointName) {
        for (SubscriptionSource source : server.getSubscriptionLookup().getSubscriptions()) {
            if (accessPointName == null || accessPointName.equals(source.getAccessPointName())) {
                source.notify(new AcquiredData(values.get(source.getAccessPointName())));
            }
        }
    }

    @Override
    public void subscribe(SubscriptionRequest request) {
        try {
            Data data = value(request.getDeviceName(), request.getPropertyName());
            SubscriptionCreator creator = request.accept();
            creator.firstUpdate(new AcquiredData(data));
            creator.startPublishing();
        } catch (ServerException e) {
            request.reject(e);
        }
    }

    public static void main(String[] args) throws Exception {
        DeviceServer devices = new DeviceServer();
        for (int i = 1; i < args.length; i++) {
            String[] nameValue = args[i].split("=", 2);
            Data data = DataFactory.createData();
            data.append("value", Double.parseDouble(nameValue[1]));
            devices.values.put(nameValue[0], data);
        }
        ConfigurationBuilder config = ConfigurationBuilder.newInstance();
        if (System.getProperty(HOST) == null) {
            config.setProperty(HOST, "127.0.0.1");
        }
        devices.server = ServerBuilder.newInstance().setServerName(args[0]).setConfig(config.build())
                .setRequestReplyCallback(devices).setSubscriptionCallback(devices).build();
        devices.server.start(false);
        Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(() -> devices.notifySubscribers(null), 1, 1,
                TimeUnit.SECONDS);
        System.out.println("RDA3 device server " + args[0] + " serving " + devices.values.keySet());
    }
}
