/*
 * Runs an RDA3 server named JAPCSRV on loopback, registered in a local directory server, and
 * drives it through JAPC parameters built either directly by RDAParameterCreator or by
 * ParameterFactory. start sets the system properties before any client is built. The server
 * answers gets with 42.5, tagged with the request's selector and cycle stamp 7. It records set
 * data in the shared sets queue, fails the Broken property, and gives each subscription a first
 * update and then one notification. Listener callbacks go into blocking queues that the tests poll
 * with timeouts.
 */
package cern.japc.ext.cmwrda3;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import cern.cmw.data.Data;
import cern.cmw.data.DataFactory;
import cern.cmw.rda3.common.data.AcquiredContextFactory;
import cern.cmw.rda3.common.data.AcquiredData;
import cern.cmw.rda3.common.exception.ServerException;
import cern.cmw.rda3.common.request.Request;
import cern.cmw.rda3.server.core.GetRequest;
import cern.cmw.rda3.server.core.RequestReplyCallback;
import cern.cmw.rda3.server.core.Server;
import cern.cmw.rda3.server.core.SetRequest;
import cern.cmw.rda3.server.service.ServerBuilder;
import cern.cmw.rda3.server.subscription.SubscriptionCallback;
import cern.cmw.rda3.server.subscription.SubscriptionCreator;
import cern.cmw.rda3.server.subscription.SubscriptionRequest;
import cern.cmw.rda3.server.subscription.SubscriptionSource;
import cern.cmw.util.config.Configuration;
import cern.cmw.util.config.ConfigurationBuilder;
import cern.japc.AcquiredParameterValue;
import cern.japc.Parameter;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;
import cern.japc.SimpleParameterValue;
import cern.japc.SubscriptionHandle;
import cern.japc.factory.ParameterFactory;
import cern.japc.factory.ParameterValueFactory;
import cern.japc.factory.SelectorFactory;
import cern.japc.spi.ParameterDescriptorImpl;
import cern.japc.spi.ParameterUrlImpl;
import standin.cmwdir.DirectoryServer;

/**
 * JAPC parameters made by the RDA3 parameter creator, talking to an RDA3 server on loopback that the
 * directory stand-in names.
 */
class RDAParameterTest {

    /**
     * Shared by all tests: started once in start and closed in stop.
     */
    private static DirectoryServer directory;
    private static Server server;
    /**
     * Set requests put their Data here from the server's thread; a test polls it to see what the
     * server actually received.
     */
    private static final BlockingQueue<Data> sets = new LinkedBlockingQueue<>();

    @BeforeAll
    static void start() throws Exception {
        // Only JAPC.DEV gets an entry, naming server JAPCSRV; NO.SUCH.DEV in a later test has
        // none.
        directory = new DirectoryServer(0, Map.of("JAPC.DEV", "JAPCSRV"));
        new Thread(directory, "directory").start();
        // The JAPC side builds its RDA3 client once per process from the system properties.
        System.setProperty("cmw.directory.client.serverList", "127.0.0.1:" + directory.getPort());
        // JAPC's own factory: the rda3 service configuration shipped in japc-svc-lookup/, rda3 for unknown devices.
        System.setProperty("japc.svc.config.location", RDAParameterTest.class.getResource("/japc-svc-lookup/").toString());
        System.setProperty("metafactory.default.service.name", "rda3");
        System.setProperty("metafactory.default.protocol.name", "rda3");
        Configuration config = ConfigurationBuilder.newInstance()
                .setProperty("cmw.directory.client.serverList", "127.0.0.1:" + directory.getPort())
                .setProperty("cmw.rda3.transport.server.host", "127.0.0.1").build();
        server = ServerBuilder.newInstance().setServerName("JAPCSRV").setConfig(config)
                .setRequestReplyCallback(new RequestReplyCallback() {
                    @Override
                    public void get(GetRequest request) {
                        // The failure context carries cycle name SPS.USER.MD1 and cycle stamp 7;
                        // the failure test expects both on the resulting ParameterException.
                        if ("Broken".equals(request.getPropertyName())) {
                            request.requestFailed(new ServerException("no beam",
                                    AcquiredContextFactory.create(5L, "SPS.USER.MD1", 7L)));
                            return;
                        }
                        // Echoing the request's selector as the cycle name lets the get test find
                        // the selector it asked with in the value header.
                        request.requestCompleted(new AcquiredData(value(42.5),
                                AcquiredContextFactory.create(5L, request.getContext().getSelector(), 7L)));
                    }

                    @Override
                    public void set(SetRequest request) {
                        // The queue is unbounded, so add never blocks the server thread.
                        sets.add(request.getData());
                        request.requestCompleted();
                    }
                })
                .setSubscriptionCallback(new SubscriptionCallback() {
                    @Override
                    public void subscribe(SubscriptionRequest request) {
                        SubscriptionCreator creator = request.accept();
                        // The first update is sent before publishing starts; the client sees it
                        // flagged as a first update with 1.0, followed by 2.0 from notify.
                        creator.firstUpdate(new AcquiredData(value(1.0)));
                        creator.startPublishing().notify(new AcquiredData(value(2.0)));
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
    }

    @AfterAll
    static void stop() throws Exception {
        // The server's context can wait for a reply socket that a late client call opened after the close; the
        // test does not wait for that (the fork ends with the class).
        Thread shutdown = new Thread(server::shutdown, "rda3-shutdown");
        // As a daemon thread it cannot keep the JVM alive if shutdown never returns; join waits at
        // most 5 seconds before the directory is closed anyway.
        shutdown.setDaemon(true);
        shutdown.start();
        shutdown.join(5000);
        directory.close();
        // Only the directory list is cleared; the japc and metafactory properties set in start
        // stay set for the rest of the JVM.
        System.clearProperty("cmw.directory.client.serverList");
    }

    private static Data value(double value) {
        Data data = DataFactory.createData();
        data.append("value", value);
        return data;
    }

    /**
     * Builds the parameter directly from RDAParameterCreator, without ParameterFactory, with a
     * descriptor that allows reading, writing and monitoring.
     */
    private static Parameter parameter(String name) throws ParameterException {
        ParameterDescriptorImpl descriptor = new ParameterDescriptorImpl();
        descriptor.setReadable(true);
        descriptor.setWritable(true);
        descriptor.setMonitorable(true);
        return (Parameter) new RDAParameterCreator(new Properties()).createParameter(new ParameterUrlImpl(name),
                descriptor, null, null);
    }

    /**
     * Puts values and exceptions into the same queue in arrival order, so a test tells success
     * from failure by the type it polls.
     */
    private static ParameterValueListener into(BlockingQueue<Object> received) {
        return new ParameterValueListener() {
            @Override
            public void valueReceived(String parameterName, AcquiredParameterValue value) {
                received.add(value);
            }

            @Override
            public void exceptionOccured(String parameterName, String description, ParameterException exception) {
                received.add(exception);
            }
        };
    }

    private static AcquiredParameterValue next(BlockingQueue<Object> received) throws InterruptedException {
        // Waits up to 10 seconds; a timeout gives null and a delivered exception gives the wrong
        // type, and both fail assertInstanceOf.
        return assertInstanceOf(AcquiredParameterValue.class, received.poll(10, TimeUnit.SECONDS));
    }

    private static double doubleOf(AcquiredParameterValue value) {
        // The cast holds because the server only ever sends Data with a lone "value" entry, which
        // reads as a simple value.
        return ((SimpleParameterValue) value.getValue()).getDouble();
    }

    @Test
    void getSetAndSharedSubscriptionGoThroughRda3() throws Exception {
        Parameter parameter = parameter("JAPC.DEV/Acquisition");
        AcquiredParameterValue value = parameter.getValue(SelectorFactory.newSelector("SPS.USER.SFTPRO"));
        assertEquals(42.5, doubleOf(value), 0.0);
        // The header holds the cycle name the server echoed back and cycle stamp 7.
        assertEquals("SPS.USER.SFTPRO", value.getHeader().getSelector().getId());
        assertEquals(7L, value.getHeader().getCycleStamp());

        BlockingQueue<Object> received = new LinkedBlockingQueue<>();
        // The set is asynchronous and reports through the listener, which receives 3.0; the
        // server's queue then confirms that the Data it got carried 3.0 under "value".
        parameter.setValue(null, ParameterValueFactory.newParameterValue(3.0), into(received));
        assertEquals(3.0, doubleOf(next(received)), 0.0);
        assertEquals(3.0, sets.poll(10, TimeUnit.SECONDS).getDouble("value"), 0.0);

        SubscriptionHandle first = parameter.createSubscription(null, into(received));
        first.startMonitoring();
        AcquiredParameterValue firstUpdate = next(received);
        // The first delivery is the server's firstUpdate (1.0) and is marked as such; the notify
        // value 2.0 follows.
        assertTrue(firstUpdate.getHeader().isFirstUpdate());
        assertEquals(1.0, doubleOf(firstUpdate), 0.0);
        assertEquals(2.0, doubleOf(next(received)), 0.0);

        // A second listener shares the running subscription and is given the last value at once.
        BlockingQueue<Object> late = new LinkedBlockingQueue<>();
        SubscriptionHandle second = parameter.createSubscription(null, into(late));
        second.startMonitoring();
        assertEquals(2.0, doubleOf(next(late)), 0.0);
        // Both handles are stopped so that the shared subscription is not left running into the
        // next test.
        first.stopMonitoring();
        second.stopMonitoring();
    }

    @Test
    void plainNamesReachTheRda3ServerThroughTheParameterFactory() throws Exception {
        ParameterFactory factory = ParameterFactory.newInstance();
        // The factory reaches JAPC.DEV through the default service and protocol set in start; an
        // unknown device fails in newParameter or getValue with the directory's message.
        assertEquals(42.5, doubleOf(factory.newParameter("JAPC.DEV/Acquisition").getValue(null)), 0.0);
        ParameterException unknown = assertThrows(ParameterException.class,
                () -> factory.newParameter("NO.SUCH.DEV/Acquisition").getValue(null));
        assertTrue(unknown.getMessage().contains("is not known in CMW Directory Service"));
    }

    @Test
    void serverFailuresBecomeParameterExceptionsWithTheServerCycle() throws Exception {
        Parameter parameter = parameter("JAPC.DEV/Broken");
        // The synchronous get throws carrying the server's message, cycle stamp 7 and selector
        // SPS.USER.MD1, rather than the null selector it asked with.
        ParameterException failed = assertThrows(ParameterException.class, () -> parameter.getValue(null));
        assertTrue(failed.getMessage().contains("no beam"));
        assertEquals(7L, failed.getCycleStamp());
        assertEquals("SPS.USER.MD1", failed.getSelector().getId());

        BlockingQueue<Object> received = new LinkedBlockingQueue<>();
        parameter.getValue(null, into(received));
        ParameterException async = assertInstanceOf(ParameterException.class, received.poll(10, TimeUnit.SECONDS));
        assertTrue(async.getMessage().contains("no beam"));
        // The asynchronous get reports the failure once; the 200 ms poll checks that nothing else
        // follows.
        assertNull(received.poll(200, TimeUnit.MILLISECONDS));
    }
}
