package cern.japc.ext.ctim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import cern.japc.AcquiredParameterValue;
import cern.japc.MapParameterValue;
import cern.japc.Parameter;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;
import cern.japc.SubscriptionHandle;
import cern.japc.ext.JapcTimingServices;
import cern.japc.factory.ParameterFactory;
import cern.japc.factory.SelectorFactory;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * A CTIM parameter made by JAPC's parameter factory from the shipped service configuration reads the timing
 * messages that a socket on this machine sends.
 */
class CtimParameterSubscriptionTest {

    static String message(String event, String user, int eventId) {
        return "eventName:" + event + "\neventId:" + eventId + "\neventClass:CT\noCounter:3\nacqC:7\n"
                + "acqUTC:1700000000\nacqNano:250000000\ncycleUTC:1699999999\ncycleNano:0\n"
                + "eventPayload:0x1F (31)\ncycleUserName:" + user + "\nacqTimeString:t1\ncycleTimeString:t0\n";
    }

    @Test
    void subscriberGetsTheEventsOfItsUser() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty(CtimParameterCreator.SYSPROP_CTIM_HOST_NAME, "127.0.0.1");
            System.setProperty(CtimParameterCreator.SYSPROP_CTIM_PORT_NUMBER, String.valueOf(server.getLocalPort()));
            JapcTimingServices.configure();

            Parameter cycleStart = ParameterFactory.newInstance().newParameter("CTIM.SPS/SX.SCY-CT");
            BlockingQueue<AcquiredParameterValue> values = new ArrayBlockingQueue<>(10);
            SubscriptionHandle handle = cycleStart.createSubscription(SelectorFactory.newSelector("SPS.USER.MD1"),
                    new ParameterValueListener() {
                        @Override
                        public void valueReceived(String parameterName, AcquiredParameterValue value) {
                            values.offer(value);
                        }

                        @Override
                        public void exceptionOccured(String name, String description, ParameterException e) {
                        }
                    });
            handle.startMonitoring();
            try (Socket socket = server.accept(); OutputStream out = socket.getOutputStream()) {
                out.write((message("SX.SCY-CT", "MD2", 11) + message("SX.WE-CT", "MD1", 12)
                        + message("SX.SCY-CT", "MD1", 13)).getBytes(StandardCharsets.US_ASCII));
                out.flush();
                AcquiredParameterValue value = values.poll(20, TimeUnit.SECONDS);
                handle.stopMonitoring();

                assertNotNull(value, "no value for CTIM.SPS/SX.SCY-CT");
                MapParameterValue map = (MapParameterValue) value.getValue();
                assertEquals(13, map.getInt("eventId"));
                assertEquals(31L, map.getLong("eventPayload"));
                assertEquals("SPS.USER.MD1", value.getHeader().getSelector().getId());
                assertEquals(1700000000250000000L, value.getHeader().getAcqStamp());
            }
        }
    }
}
