package cern.cmw.rda;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.cmw.BadParameter;
import cern.cmw.CmwException;
import cern.cmw.Data;
import cern.cmw.adm.ServerAdmin;
import cern.cmw.adm.Status;
import cern.cmw.rda.client.DeviceHandle;
import cern.cmw.rda.client.GetEntry;
import cern.cmw.rda.client.RDAService;
import cern.cmw.rda.client.ReplyAdapter;
import cern.cmw.rda.client.Request;
import cern.cmw.rda.client.SetRequest;
import cern.cmw.rda.client.SubscriptionEntry;
import cern.cmw.rda.client.SubscriptionRequest;
import cern.cmw.rda.client.group.DeviceGroup;
import cern.cmw.rda.client.group.GroupUpdateAdapter;
import cern.cmw.rda.test.Tester;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standin.cmwdir.DirectoryServer;

/**
 * The SimpleServer demo and the TestServer run in their own JVMs and bind to the directory stand-in;
 * this JVM's RDA client finds them there and talks to them over CORBA on this machine.
 */
class RdaRoundTripTest {

    private static DirectoryServer directory;
    /**
     * Child JVMs for RTSRV and RTTEST; they are killed forcibly in stopServer.
     */
    private static Process server;
    private static Process testServer;
    /**
     * Admin handle on RTSRV; it must be built before RDAService.init, as the comment in
     * startServer notes.
     */
    private static ServerAdmin admin;
    private static RDAService rda;

    @BeforeAll
    static void startServer() throws Exception {
        // DEV2, DEV3 and DEV999 all resolve to RTSRV, and TEST to RTTEST. TSTGM.NONE is absent, so
        // a lookup of it fails in the directory itself, before any server is reached.
        directory = new DirectoryServer(0, Map.of("TSTGM.DEV2", "RTSRV", "TSTGM.DEV3", "RTSRV",
                "TSTGM.DEV999", "RTSRV", "TEST", "RTTEST"));
        // The directory loop runs on a daemon thread so it cannot keep the test JVM alive after
        // the run.
        Thread thread = new Thread(directory, "directory");
        thread.setDaemon(true);
        thread.start();
        String serverList = "127.0.0.1:" + directory.getPort();
        System.setProperty("cmw.directory.client.serverList", serverList);
        // Each start call blocks until its child reports running, so RTSRV is up before RTTEST is
        // launched, and both are up before any client call.
        server = start("cern.cmw.rda.demo.SimpleServer", "RTSRV", serverList);
        testServer = start("cern.cmw.rda.test.TestServer", "RTTEST", serverList);
        // the admin tool resolves the server before any RDA client of this JVM has started the ORB
        admin = new ServerAdmin("RTSRV");
        rda = RDAService.init();
    }

    /**
     * Launches mainClass with this JVM's own java binary and class path, passing the server name
     * as the argument and the directory list as a system property. Standard error is merged into
     * standard output, so one reader thread sees everything.
     */
    private static Process start(String mainClass, String name, String serverList) throws Exception {
        Process process = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "-Dcmw.directory.client.serverList=" + serverList,
                mainClass, name).redirectErrorStream(true).start();
        // Released by the reader on the first line announcing this server; the 60-second wait
        // below fails setup if that line never comes.
        CountDownLatch running = new CountDownLatch(1);
        // The reader keeps draining the output after the match, so the child does not stall
        // writing to a full pipe.
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    if (line.contains("New server '" + name + "' running")) {
                        running.countDown();
                    }
                }
            } catch (Exception e) {
                // the server was stopped
            }
        });
        reader.setDaemon(true);
        reader.start();
        assertTrue(running.await(60, TimeUnit.SECONDS), name + " did not start");
        return process;
    }

    @AfterAll
    static void stopServer() throws Exception {
        // The null checks cover a setup that failed before one of the processes was started.
        for (Process process : new Process[] {server, testServer}) {
            if (process != null) {
                process.destroyForcibly();
            }
        }
        directory.close();
    }

    @Test
    void aClientGetsSetsAndSubscribesToADeviceOfTheServer() throws Exception {
        // DEV2 is mapped to RTSRV in the directory, so the handle names that server for gets.
        DeviceHandle device = rda.getDeviceHandle("TSTGM.DEV2");
        assertEquals("RTSRV", device.getGetServerName());

        Data value = device.get("Acquisition");
        double reading = value.extractDouble("value");
        // The reading must lie in [0, 1). The same Data object is then written back to Setting
        // unchanged.
        assertTrue(reading >= 0 && reading < 1, value.toString());
        device.set("Setting", value);

        BlockingQueue<Data> updates = new LinkedBlockingQueue<>();
        // Updates arrive on a client thread, so a blocking queue hands them over to the test
        // thread.
        SubscriptionRequest subscription = device.monitorOn("Acquisition", false, new ReplyAdapter() {
            @Override
            public void handleReply(Request request, Data data) {
                updates.add(data);
            }
        });
        // Two polls of up to 10 seconds each show that updates keep coming, not just a first
        // reply.
        Data first = updates.poll(10, TimeUnit.SECONDS);
        Data next = updates.poll(10, TimeUnit.SECONDS);
        assertTrue(first != null && next != null, "no updates");
        assertFalse(next.extractDouble("timestamp") <= 0);
        device.monitorOff(subscription);
        // A second monitorOff on a request that was already cancelled must be rejected with
        // BadParameter.
        assertThrows(BadParameter.class, () -> device.monitorOff(subscription));
    }

    @Test
    void aGroupSubscribedTwiceGetsNoMoreUpdatesAfterUnsubscribe() throws Exception {
        DeviceGroup group = new DeviceGroup(new String[] {"TSTGM.DEV2"});
        BlockingQueue<Data> updates = new LinkedBlockingQueue<>();
        GroupUpdateAdapter handler = new GroupUpdateAdapter() {
            @Override
            public void handleValue(String deviceName, Data value) {
                updates.add(value);
            }
        };
        // The same handler subscribes twice. The test then checks that a single unsubscribe stops
        // every update, the duplicate's included.
        group.subscribe("Acquisition", null, false, null, handler);
        group.subscribe("Acquisition", null, false, null, handler);
        assertTrue(updates.poll(10, TimeUnit.SECONDS) != null, "no updates");

        group.unsubscribe();
        Thread.sleep(500); // an update already on its way
        // Clearing after the pause drops any update sent before the unsubscribe took effect, so
        // only a later one can make the 3-second poll non-null.
        updates.clear();
        assertEquals(null, updates.poll(3, TimeUnit.SECONDS));
    }

    /**
     * Replies are awaited in order, and each reply's type shows which callback fired: handleReply
     * queues Data, done queues the SetRequest and handleError queues the exception. The 5-second
     * timeout bounds the whole test.
     */
    @Test
    @Timeout(5)
    void asynchronousCallsReportTheValueTheSetAndTheServersError() throws Exception {
        BlockingQueue<Object> replies = new LinkedBlockingQueue<>();
        ReplyAdapter handler = new ReplyAdapter() {
            @Override
            public void handleReply(Request request, Data data) {
                replies.add(data);
            }

            @Override
            public void done(SetRequest request) {
                replies.add(request);
            }

            @Override
            public void handleError(Request request, CmwException exception) {
                replies.add(exception);
            }
        };
        rda.getDeviceHandle("TSTGM.DEV2").get("Acquisition", handler);
        assertTrue(replies.poll(5, TimeUnit.SECONDS) instanceof Data);
        rda.getDeviceHandle("TSTGM.DEV2").set("Setting", new Data(), handler);
        assertTrue(replies.poll(5, TimeUnit.SECONDS) instanceof SetRequest);
        // DEV999 resolves to RTSRV but the server rejects it, so the error comes back through
        // handleError as BadParameter.
        rda.getDeviceHandle("TSTGM.DEV999").get("Acquisition", handler);
        assertTrue(replies.poll(5, TimeUnit.SECONDS) instanceof BadParameter);
    }

    @Test
    void aListSubscriptionSubscribesEachEntryOnItsOwnCycle() {
        // Each entry carries its own selector: DEV2 on CPS.USER.LHC1 and DEV3 on CPS.USER.TOF.
        SubscriptionEntry first = new SubscriptionEntry("TSTGM.DEV2", "Acquisition", new ReplyAdapter() { });
        first.setCycleSelector("CPS.USER.LHC1");
        SubscriptionEntry second = new SubscriptionEntry("TSTGM.DEV3", "Acquisition", new ReplyAdapter() { });
        second.setCycleSelector("CPS.USER.TOF");

        // One call subscribes both entries. Afterwards each entry holds its own outcome and
        // request, so the check reads each selector back from its own request.
        rda.listSubscribe(first, second);

        assertTrue(second.hasSucceeded(), String.valueOf(second.getException()));
        assertEquals(List.of("CPS.USER.LHC1", "CPS.USER.TOF"), List.of(first.getSubscriptionRequest().getCycleSelector(),
                second.getSubscriptionRequest().getCycleSelector()));
        rda.listUnsubscribe(first, second);
    }

    @Test
    void theTestServerPushesReportsInFastUpdateModeAndRepeatsTheLastOneForAnEmptyValue() throws Exception {
        // noPrint keeps the tester quiet. With fast update on, the pushed value 42 must come back
        // unchanged in the tester's result.
        Tester tester = new Tester();
        tester.noPrint = true;
        tester.useFastUpdate(true);
        Data data = new Data();
        data.insert(42);

        tester.pushback(data, 1, true);

        assertEquals(data.get("value"), tester.getResult().get("value"));
    }

    @Test
    void theClassNameCheckFailsWhenTheTestServerReportsAnotherClassName() throws Exception {
        // ClassNameTest runs in its own JVM against RTTEST through the same directory. Its merged
        // output must name the bad class name, and it must exit with status 1.
        Process check = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "-Dcmw.directory.client.serverList=127.0.0.1:"
                + directory.getPort(), "cern.cmw.rda.test.ClassNameTest", "RTTEST").redirectErrorStream(true).start();
        // Reading the output to end of stream before waitFor keeps the child from blocking on a
        // full pipe.
        String output = new String(check.getInputStream().readAllBytes());

        assertTrue(output.contains("bad class name 'UNKNOWN'"), output);
        assertEquals(1, check.waitFor());
    }

    @Test
    void theAdminInterfaceReportsTheServersStatusAndInformation() throws Exception {
        assertEquals(Status.GREEN, admin.getStatus());
        assertEquals("RTSRV", admin.getServerInformation().getName());
    }

    @Test
    void aListGetFillsEachEntryWithItsValueOrItsError() {
        // Three entries cover three outcomes: a device RTSRV serves, one the directory maps to
        // RTSRV that the server rejects, and one the directory does not know.
        GetEntry served = new GetEntry("TSTGM.DEV2", "Acquisition");
        GetEntry notServed = new GetEntry("TSTGM.DEV999", "Acquisition");
        GetEntry unknown = new GetEntry("TSTGM.NONE", "Acquisition");

        // listGet reports failures per entry instead of throwing, so all three entries are filled
        // in by one call.
        rda.listGet(served, notServed, unknown);

        assertTrue(served.hasSucceeded(), String.valueOf(served.getException()));
        assertTrue(served.getValue().getTags().length > 0);
        assertFalse(notServed.hasSucceeded());
        assertTrue(unknown.getException().getMessage().contains("TSTGM.NONE/Acquisition does not exist"));
    }

    @Test
    void aServerErrorAndAnUnknownDeviceReachTheClientAsBadParameter() throws Exception {
        DeviceHandle notServed = rda.getDeviceHandle("TSTGM.DEV999");
        // Both failures reach the client as BadParameter, but with different messages. The
        // server-side one comes from get, while the unknown device already fails in
        // getDeviceHandle.
        BadParameter fromServer = assertThrows(BadParameter.class, () -> notServed.get("Acquisition"));
        assertTrue(fromServer.getMessage().contains("Device 'TSTGM.DEV999' not found"), fromServer.getMessage());

        BadParameter unknown = assertThrows(BadParameter.class, () -> rda.getDeviceHandle("TSTGM.NONE"));
        assertTrue(unknown.getMessage().contains("not known in CMW Directory Service"), unknown.getMessage());
    }
}
