/*
 * Starts a directory server, an RDA3 server named SRV1 and a client service once for the whole
 * class, all on loopback. The tests drive get, set and subscribe from the client through the
 * transport to the server's callbacks. The directory maps device DEV1 to SRV1, so the client finds
 * the server by device name. The callbacks choose their behaviour by property name, which lets
 * each test pick a success or a refusal. The static queues and counter carry subscription sources
 * and held requests from the server's threads to the test threads.
 */
package cern.cmw.rda3;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import cern.cmw.data.Data;
import cern.cmw.data.DataFactory;
import cern.cmw.rda3.client.core.AccessPoint;
import cern.cmw.rda3.client.service.ClientService;
import cern.cmw.rda3.client.service.ClientServiceBuilder;
import cern.cmw.rda3.client.subscription.NotificationListener;
import cern.cmw.rda3.client.subscription.Subscription;
import cern.cmw.rda3.common.data.AcquiredData;
import cern.cmw.rda3.common.data.RequestContextFactory;
import cern.cmw.rda3.common.data.UpdateType;
import cern.cmw.rda3.common.exception.NameServiceException;
import cern.cmw.rda3.common.exception.RdaException;
import cern.cmw.rda3.common.exception.SecurityException;
import cern.cmw.rda3.common.exception.ServerException;
import cern.cmw.rda3.common.request.Request;
import cern.cmw.rda3.server.core.GetRequest;
import cern.cmw.rda3.server.core.RequestReplyCallback;
import cern.cmw.rda3.server.core.Server;
import cern.cmw.rda3.server.core.SetRequest;
import cern.cmw.rda3.server.core.ValidationCallback;
import cern.cmw.rda3.server.service.ServerBuilder;
import cern.cmw.rda3.server.subscription.SubscriptionCallback;
import cern.cmw.rda3.server.subscription.SubscriptionCreator;
import cern.cmw.rda3.server.subscription.SubscriptionRequest;
import cern.cmw.rda3.server.subscription.SubscriptionSource;
import cern.cmw.rda3.server.subscription.lookup.SubscriptionLookupRequestBuilder;
import cern.cmw.util.config.Configuration;
import cern.cmw.util.config.ConfigurationBuilder;
import standin.cmwdir.DirectoryServer;

/**
 * An RDA3 server bound in the directory stand-in and a client that finds it there, all on loopback: get, set and
 * subscribe through the whole stack, and the ways a request is refused.
 */
class Rda3ClientServerTest {

    private static DirectoryServer directory;
    private static Server server;
    private static ClientService client;
    /**
     * Sources of accepted "Shared" subscriptions, handed from the server callback to the test so
     * that the test decides when to publish.
     */
    private static final BlockingQueue<SubscriptionSource> sharedSources = new LinkedBlockingQueue<>();
    /**
     * "Shared" requests after the first, kept here unanswered so a test can cancel one while it is
     * still pending.
     */
    private static final BlockingQueue<SubscriptionRequest> heldRequests = new LinkedBlockingQueue<>();
    /**
     * Counts "Shared" subscribe calls; getAndIncrement returning 0 marks the first, which is
     * accepted. It is never reset, so only one test may use that property.
     */
    private static final AtomicInteger sharedRequests = new AtomicInteger();

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets the directory pick a free port, read back below for the client list in the
        // configuration.
        directory = new DirectoryServer(0, Map.of("DEV1", "SRV1"));
        new Thread(directory, "directory").start();
        // Server and client are built from this same configuration, so both reach the directory at
        // its port; the server binds to 127.0.0.1.
        Configuration config = ConfigurationBuilder.newInstance()
                .setProperty("cmw.directory.client.serverList", "127.0.0.1:" + directory.getPort())
                .setProperty("cmw.rda3.transport.server.host", "127.0.0.1").build();

        server = ServerBuilder.newInstance().setServerName("SRV1").setConfig(config)
                .setRequestReplyCallback(new RequestReplyCallback() {
                    @Override
                    public void get(GetRequest request) {
                        // A "Broken" property fails the get with a ServerException, which reaches
                        // the client as that exception type with this message.
                        if ("Broken".equals(request.getPropertyName())) {
                            request.requestFailed(new ServerException("hardware fault"));
                            return;
                        }
                        Data data = DataFactory.createData();
                        data.append("value", 42);
                        // Echoing the request's selector lets the test check that the context
                        // travels to the server.
                        data.append("selector", request.getContext().getSelector());
                        request.requestCompleted(new AcquiredData(data));
                    }

                    @Override
                    public void set(SetRequest request) {
                        request.requestCompleted();
                    }
                })
                .setValidationCallback((request, type) -> {
                    // Every set is refused at validation with a SecurityException; other
                    // validation types pass.
                    if (type == ValidationCallback.ValidationType.VALIDATE_SET) {
                        throw new SecurityException("set refused");
                    }
                })
                .setSubscriptionCallback(new SubscriptionCallback() {
                    @Override
                    public void subscribe(SubscriptionRequest request) {
                        if ("Closed".equals(request.getPropertyName())) {
                            // Rejecting sends this exception to the client's errorReceived instead
                            // of any data.
                            request.reject(new ServerException("not subscribable"));
                            return;
                        }
                        // Only the first "Shared" request goes on to be accepted; later ones are
                        // parked unanswered in heldRequests.
                        if ("Shared".equals(request.getPropertyName()) && sharedRequests.getAndIncrement() > 0) {
                            heldRequests.add(request);
                            return;
                        }
                        // The first update (value 1) is given before publishing starts, so the
                        // client sees UT_FIRST_UPDATE:1 before anything else.
                        SubscriptionCreator creator = request.accept();
                        creator.firstUpdate(new AcquiredData(value(1)));
                        SubscriptionSource source = creator.startPublishing();
                        // For "Shared" the test publishes through the queued source itself; every
                        // other property gets an immediate normal update with value 2.
                        if ("Shared".equals(request.getPropertyName())) {
                            sharedSources.add(source);
                            return;
                        }
                        source.notify(new AcquiredData(value(2)));
                    }

                    @Override
                    public void unsubscribe(Request request) {
                    }

                    @Override
                    public void subscriptionSourceAdded(SubscriptionSource subscription) {
                    }

                    @Override
                    public void subscriptionSourceRemoved(SubscriptionSource subscription) {
                    }
                }).build();
        server.start(false);

        ClientServiceBuilder builder = ClientServiceBuilder.newInstance();
        builder.setConfig(config);
        client = builder.build();
    }

    @AfterAll
    static void stop() throws Exception {
        // Closed in the reverse order of starting: client, then server, then directory.
        client.close();
        server.shutdown();
        directory.close();
    }

    private static Data value(int value) {
        Data data = DataFactory.createData();
        data.append("value", value);
        return data;
    }

    private static BlockingQueue<Object> subscribe(AccessPoint accessPoint, String selector) {
        BlockingQueue<Object> received = new LinkedBlockingQueue<>();
        accessPoint.subscribe(RequestContextFactory.create(selector), new NotificationListener() {
            @Override
            public void dataReceived(Subscription subscription, AcquiredData data, UpdateType updateType) {
                // Each update is recorded as "<update type>:<value>", for example "UT_NORMAL:2",
                // so tests compare plain strings; errors are queued as the exception itself.
                received.add(updateType + ":" + data.getData().getInt("value"));
            }

            @Override
            public void errorReceived(Subscription subscription, RdaException exception, UpdateType updateType) {
                received.add(exception);
            }
        });
        return received;
    }

    @Test
    void getAndSubscribeReachTheServerFoundInTheDirectory() throws Exception {
        AccessPoint accessPoint = client.getAccessPoint("DEV1", "Acquisition");
        // The client resolves DEV1 through the directory to SRV1 and sends the get there.
        AcquiredData data = accessPoint.get(RequestContextFactory.create("CPS.USER.ALL"));
        assertEquals(42, data.getData().getInt("value"));
        assertEquals("CPS.USER.ALL", data.getData().getString("selector"));

        BlockingQueue<Object> received = subscribe(accessPoint, "CPS.USER.ALL");
        // poll waits up to ten seconds and returns null on timeout, which then fails the
        // comparison.
        assertEquals("UT_FIRST_UPDATE:1", received.poll(10, TimeUnit.SECONDS));
        assertEquals("UT_NORMAL:2", received.poll(10, TimeUnit.SECONDS));
    }

    @Test
    void refusedRequestsReachTheClientAsTheirExceptions() throws Exception {
        ServerException failed = assertThrows(ServerException.class,
                () -> client.getAccessPoint("DEV1", "Broken").get());
        assertTrue(failed.getMessage().contains("hardware fault"));

        // Validation refuses the set, and its SecurityException reaches the client.
        assertThrows(SecurityException.class, () -> client.getAccessPoint("DEV1", "Setting").set(value(3)));

        BlockingQueue<Object> received = subscribe(client.getAccessPoint("DEV1", "Closed"), "");
        Object rejection = received.poll(10, TimeUnit.SECONDS);
        assertInstanceOf(ServerException.class, rejection);
        assertTrue(((ServerException) rejection).getMessage().contains("not subscribable"));

        // UNKNOWN is not in the directory's map, so resolving the device fails with a
        // NameServiceException.
        assertThrows(NameServiceException.class, () -> client.getAccessPoint("UNKNOWN", "Acquisition").get());
    }

    @Test
    void lookupFindsSourcesByPropertyDeviceAndSelector() throws Exception {
        // Waiting for each first update makes sure both subscriptions exist on the server before
        // the lookup runs.
        assertEquals("UT_FIRST_UPDATE:1",
                subscribe(client.getAccessPoint("DEV1", "Status"), "SPS.USER.A").poll(10, TimeUnit.SECONDS));
        assertEquals("UT_FIRST_UPDATE:1",
                subscribe(client.getAccessPoint("DEV1", "Status"), "SPS.USER.B").poll(10, TimeUnit.SECONDS));

        SubscriptionLookupRequestBuilder builder = SubscriptionLookupRequestBuilder.newInstance();
        // Properties and devices must both be set for buildRequest to succeed; the selector
        // matcher then keeps only ".B" out of the two Status sources.
        builder.setProperties(Set.of("Status")).setDevices(Set.of("DEV1"));
        Collection<SubscriptionSource> found = server.getSubscriptionLookup()
                .findSubscriptions(builder.buildRequest(selector -> selector.endsWith(".B")));
        assertEquals(1, found.size());
        SubscriptionSource source = found.iterator().next();
        assertEquals("SPS.USER.B", source.getContext().getSelector());
        // The access point name joins device and property with a slash.
        assertEquals("DEV1/Status", source.getAccessPointName());

        // The builder is reused; with a property no subscription has, the lookup finds nothing
        // whatever the selectors.
        builder.setProperties(Set.of("Other"));
        assertTrue(server.getSubscriptionLookup().findSubscriptions(builder.buildRequest(selector -> true)).isEmpty());
    }

    @Test
    void cancellingAPendingSubscriptionKeepsTheClientsActiveOneOnTheSameSource() throws Exception {
        AccessPoint accessPoint = client.getAccessPoint("DEV1", "Shared");
        BlockingQueue<Object> active = subscribe(accessPoint, "LHC.USER.ALL");
        assertEquals("UT_FIRST_UPDATE:1", active.poll(10, TimeUnit.SECONDS));
        // take blocks until the server's callback has queued the accepted source.
        SubscriptionSource source = sharedSources.take();

        // a second subscription of the same client to the same source, cancelled before the server answers it
        Subscription pending = accessPoint.subscribe(RequestContextFactory.create("LHC.USER.ALL"));
        // Waiting until the server holds the second request makes the unsubscribe cancel a
        // subscription the server knows of but has not answered.
        assertNotNull(heldRequests.poll(10, TimeUnit.SECONDS));
        pending.unsubscribe();
        long end = System.currentTimeMillis() + 10000;
        // Polls every 10 ms, for at most ten seconds, until the source lists no more than one
        // subscription.
        while (source.getSubscriptions().size() > 1 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }

        // The notification must still reach the first subscription: cancelling the pending one may
        // not remove the active one from the shared source.
        source.notify(new AcquiredData(value(2)));
        assertEquals("UT_NORMAL:2", active.poll(10, TimeUnit.SECONDS));
    }

    @Test
    void adminPropertyDescribesTheServer() throws Exception {
        // Admin access points are addressed by server name; the get passes a null context and
        // returns the server's description.
        Data info = client.getAdminAccessPoint("SRV1", "Info").get(null).getData();
        assertEquals("SRV1", info.getString("name"));
        assertEquals(server.getServerInfo().getAddress().getPort(), info.getInt("port"));
    }
}
