/*
 * Checks that a subscription made with a "PULL" selector keeps calling the parameter's read and
 * hands each result to the listener until monitoring stops. The anonymous parameter counts its
 * reads and returns the count as the value, so every delivered value shows which read produced it.
 * The listener puts each value on a blocking queue, and the test thread waits on that queue. After
 * stopping, the test checks the first value and the handle's latest value. It then sleeps and
 * checks that reads have almost stopped.
 */
package cern.japc.spi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.japc.AcquiredParameterValue;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;
import cern.japc.Selector;
import cern.japc.SimpleParameterValue;
import cern.japc.SubscriptionHandle;
import cern.japc.factory.SelectorFactory;
import cern.japc.factory.SimpleParameterValueFactory;
import cern.japc.spi.provider.DefaultDescriptorProvider;
import cern.japc.spi.transaction.TransactionalParameterSupport;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

/** A subscription with a PULL selector reads the parameter periodically and hands each value on. */
class PullingSubscriptionTest {

    @Test
    void pullSelectorPollsTheParameterUntilStopped() throws Exception {
        // Both the polling thread and the test thread use this counter, so it is atomic.
        AtomicInteger reads = new AtomicInteger();
        TransactionalParameterSupport parameter = new TransactionalParameterSupport("DEV/Current") {
            @Override
            protected AcquiredParameterValue getValueImpl(Selector selector) throws ParameterException {
                // The first read returns 1, the second 2, and so on, so the first value delivered
                // must hold 1.
                return new AcquiredParameterValueImpl(getName(), SimpleParameterValueFactory.newValue(reads.incrementAndGet()));
            }
        };
        parameter.setParameterDescriptor(DefaultDescriptorProvider.createDefaultParameterDescriptor("DEV/Current"));
        // The queue is unbounded, so add never blocks the delivering thread; the test thread takes
        // values from it with a timeout.
        BlockingQueue<AcquiredParameterValue> received = new LinkedBlockingQueue<>();
        ParameterValueListener listener = new ParameterValueListener() {
            @Override
            public void valueReceived(String name, AcquiredParameterValue value) {
                received.add(value);
            }

            // Read failures are ignored here, so a failing read shows up only as poll returning
            // null and the assertions on first then throwing.
            @Override
            public void exceptionOccured(String name, String description, ParameterException exception) {
            }
        };

        SubscriptionHandle handle = parameter.createSubscription(SelectorFactory.newSelector("PULL"), listener);
        handle.startMonitoring();
        // Returns null if nothing arrives within five seconds.
        AcquiredParameterValue first = received.poll(5, TimeUnit.SECONDS);
        handle.stopMonitoring();

        assertEquals("DEV/Current", first.getParameterName());
        assertEquals(1, ((SimpleParameterValue) first.getValue()).getInt());
        // peekValue(0) returns the handle's latest value, which by now comes from the first read
        // or a later one, so it is at least 1.
        assertTrue(((SimpleParameterValue) handle.peekValue(0).getValue()).getInt() >= 1);
        int readsWhenStopped = reads.get();
        Thread.sleep(1200);
        // One extra read is allowed for a read that was already under way when stopMonitoring
        // returned.
        assertTrue(reads.get() <= readsWhenStopped + 1);
    }
}
