/*
 * Checks counter sets named by paths split at "#". Creating a set also creates its parents, and an
 * increment adds to the set and to each ancestor up to the root. Sets can be moved to a new parent
 * or removed together with their children.
 */
package cern.cmw.util.counter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import cern.cmw.util.counter.impl.CounterManagerImpl;

import org.junit.jupiter.api.Test;

class CounterManagerTest {

    @Test
    void anIncrementCountsInTheSetAndEverySetAboveIt() {
        CounterManager manager = new CounterManagerImpl("#");
        // Creating a three-level name also creates Connection_Stats and Connection_Stats#12.
        CounterSet session = manager.createOrGetCounter("Connection_Stats#12#3");
        session.increment("get");
        session.increment("get");
        manager.createOrGetCounter("Connection_Stats#13").increment("get");

        assertEquals(2, manager.getCounter("Connection_Stats#12").getValue("get"));
        // Connection_Stats sums both branches: 2 from #12#3 and 1 from #13.
        assertEquals(3, manager.createOrGetCounter("Connection_Stats").getValue("get"));
        assertEquals(3, manager.getRootCounter().getValue("get"));
        // A name that was never incremented reads 0.
        assertEquals(0, session.getValue("set"));
        assertSame(session, manager.createOrGetCounter("Connection_Stats#12#3"));
    }

    @Test
    void removedSetsAreGoneAndMovedSetsCountUnderTheirNewParent() {
        CounterManager manager = new CounterManagerImpl("#");
        CounterSet device = manager.createOrGetCounter("srvA#DEV");
        manager.createOrGetCounter("srvA#DEV#Acquisition").increment("get_success");

        // The move takes DEV along with its child Acquisition and keeps the same instance.
        manager.moveCounter("srvA#DEV", "srvB#DEV");
        device.increment("get_success");

        assertNull(manager.getCounter("srvA#DEV"));
        assertSame(device, manager.getCounter("srvB#DEV"));
        // DEV holds 2: the child's earlier increment plus its own increment after the move.
        assertEquals(2, device.getValue("get_success"));
        // srvB holds 1, because only the increment made after the move reaches it.
        assertEquals(1, manager.getCounter("srvB").getValue("get_success"));
        assertEquals(1, manager.getCounter("srvB#DEV#Acquisition").getValue("get_success"));

        // Removing DEV takes its child with it; srvA is removed by name instead.
        manager.removeCounter(device);
        manager.removeCounter("srvA");
        assertNull(manager.getCounter("srvB#DEV#Acquisition"));
        assertNull(manager.getCounter("srvA"));
    }
}
