/*
 * Runs a local CTIM server on a free port and points CtimParameterCreator at it through host and
 * port system properties. It then configures JAPC's timing services and builds CTIM.SPS/SX.SCY-CT
 * through ParameterFactory. Subscribed with selector SPS.USER.MD1, the parameter must deliver an
 * event within 20 seconds whose map fields and header selector match that user. The server is
 * closed by try-with-resources even when an assertion fails.
 */
package cern.japc.ext.ctim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.japc.AcquiredParameterValue;
import cern.japc.MapParameterValue;
import cern.japc.Parameter;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;
import cern.japc.SubscriptionHandle;
import cern.japc.ext.JapcTimingServices;
import cern.japc.factory.ParameterFactory;
import cern.japc.factory.SelectorFactory;

import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import standin.timing.CtimServer;

/**
 * A CTIM parameter made by JAPC's parameter factory from the shipped service configuration gets the events of its
 * user from the CTIM stand-in.
 */
class CtimParameterSubscriptionTest {

    @Test
    void subscriberGetsTheEventsOfItsUser() throws Exception {
        try (CtimServer server = new CtimServer(0, Arrays.asList("MD2", "MD1"), Arrays.asList("SX.SCY-CT", "SX.WE-CT"))) {
            // Both properties are set before the factory creates the parameter.
            System.setProperty(CtimParameterCreator.SYSPROP_CTIM_HOST_NAME, "127.0.0.1");
            System.setProperty(CtimParameterCreator.SYSPROP_CTIM_PORT_NUMBER, String.valueOf(server.getPort()));
            JapcTimingServices.configure();

            Parameter cycleStart = ParameterFactory.newInstance().newParameter("CTIM.SPS/SX.SCY-CT");
            // With capacity 10 and offer, events beyond ten are dropped instead of blocking the
            // delivery thread.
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
            // Only the first value is taken; null after 20 seconds means no event arrived, and
            // assertNotNull fails.
            AcquiredParameterValue value = values.poll(20, TimeUnit.SECONDS);
            handle.stopMonitoring();

            assertNotNull(value, "no value for CTIM.SPS/SX.SCY-CT");
            MapParameterValue map = (MapParameterValue) value.getValue();
            assertEquals("SX.SCY-CT", map.getString("eventName"));
            assertEquals(1, map.getInt("eventId"));
            assertEquals(1, map.getLong("eventPayload") % 2, "a cycle of user MD1");
            assertEquals("SPS.USER.MD1", value.getHeader().getSelector().getId());
            // The acquisition stamp must lie within 20 seconds of the test's clock, either way.
            assertTrue(Math.abs(System.currentTimeMillis() - value.getHeader().getAcqStampMillis()) < 20000);
        }
    }
}
