package cern.cmw.rda;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.cmw.BadParameter;
import cern.cmw.Data;
import cern.cmw.adm.ServerAdmin;
import cern.cmw.adm.Status;
import cern.cmw.rda.client.DeviceHandle;
import cern.cmw.rda.client.GetEntry;
import cern.cmw.rda.client.RDAService;
import cern.cmw.rda.client.ReplyAdapter;
import cern.cmw.rda.client.Request;
import cern.cmw.rda.client.SubscriptionRequest;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.cmwdir.DirectoryServer;

/**
 * The SimpleServer demo runs in its own JVM and binds to the directory stand-in; this JVM's RDA
 * client finds it there and talks to it over CORBA on this machine.
 */
class RdaRoundTripTest {

    private static DirectoryServer directory;
    private static Process server;
    private static ServerAdmin admin;
    private static RDAService rda;

    @BeforeAll
    static void startServer() throws Exception {
        directory = new DirectoryServer(0, Map.of("TSTGM.DEV2", "RTSRV", "TSTGM.DEV999", "RTSRV"));
        Thread thread = new Thread(directory, "directory");
        thread.setDaemon(true);
        thread.start();
        String serverList = "127.0.0.1:" + directory.getPort();
        System.setProperty("cmw.directory.client.serverList", serverList);
        server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "-Dcmw.directory.client.serverList=" + serverList,
                "cern.cmw.rda.demo.SimpleServer", "RTSRV").redirectErrorStream(true).start();
        CountDownLatch running = new CountDownLatch(1);
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(server.getInputStream()))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    if (line.contains("New server 'RTSRV' running")) {
                        running.countDown();
                    }
                }
            } catch (Exception e) {
                // the server was stopped
            }
        });
        reader.setDaemon(true);
        reader.start();
        assertTrue(running.await(60, TimeUnit.SECONDS), "server did not start");
        // the admin tool resolves the server before any RDA client of this JVM has started the ORB
        admin = new ServerAdmin("RTSRV");
        rda = RDAService.init();
    }

    @AfterAll
    static void stopServer() throws Exception {
        if (server != null) {
            server.destroyForcibly();
        }
        directory.close();
    }

    @Test
    void aClientGetsSetsAndSubscribesToADeviceOfTheServer() throws Exception {
        DeviceHandle device = rda.getDeviceHandle("TSTGM.DEV2");
        assertEquals("RTSRV", device.getGetServerName());

        Data value = device.get("Acquisition");
        double reading = value.extractDouble("value");
        assertTrue(reading >= 0 && reading < 1, value.toString());
        device.set("Setting", value);

        BlockingQueue<Data> updates = new LinkedBlockingQueue<>();
        SubscriptionRequest subscription = device.monitorOn("Acquisition", false, new ReplyAdapter() {
            @Override
            public void handleReply(Request request, Data data) {
                updates.add(data);
            }
        });
        Data first = updates.poll(10, TimeUnit.SECONDS);
        Data next = updates.poll(10, TimeUnit.SECONDS);
        assertTrue(first != null && next != null, "no updates");
        assertFalse(next.extractDouble("timestamp") <= 0);
        device.monitorOff(subscription);
        assertThrows(BadParameter.class, () -> device.monitorOff(subscription));
    }

    @Test
    void theAdminInterfaceReportsTheServersStatusAndInformation() throws Exception {
        assertEquals(Status.GREEN, admin.getStatus());
        assertEquals("RTSRV", admin.getServerInformation().getName());
    }

    @Test
    void aListGetFillsEachEntryWithItsValueOrItsError() {
        GetEntry served = new GetEntry("TSTGM.DEV2", "Acquisition");
        GetEntry notServed = new GetEntry("TSTGM.DEV999", "Acquisition");
        GetEntry unknown = new GetEntry("TSTGM.NONE", "Acquisition");

        rda.listGet(served, notServed, unknown);

        assertTrue(served.hasSucceeded(), String.valueOf(served.getException()));
        assertTrue(served.getValue().getTags().length > 0);
        assertFalse(notServed.hasSucceeded());
        assertTrue(unknown.getException().getMessage().contains("TSTGM.NONE/Acquisition does not exist"));
    }

    @Test
    void aServerErrorAndAnUnknownDeviceReachTheClientAsBadParameter() throws Exception {
        DeviceHandle notServed = rda.getDeviceHandle("TSTGM.DEV999");
        BadParameter fromServer = assertThrows(BadParameter.class, () -> notServed.get("Acquisition"));
        assertTrue(fromServer.getMessage().contains("Device 'TSTGM.DEV999' not found"), fromServer.getMessage());

        BadParameter unknown = assertThrows(BadParameter.class, () -> rda.getDeviceHandle("TSTGM.NONE"));
        assertTrue(unknown.getMessage().contains("not known in CMW Directory Service"), unknown.getMessage());
    }
}
