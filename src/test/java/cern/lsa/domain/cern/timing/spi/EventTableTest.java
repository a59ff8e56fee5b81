/*
 * Tests ordering and validation in an event table. Entries sort by offset, then by event name,
 * then by payload. An event already present at the same offset is refused. Bad events, negative
 * offsets and payloads out of range are rejected, and nothing is stored.
 */
package cern.lsa.domain.cern.timing.spi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.lsa.domain.cern.timing.Event;
import cern.lsa.domain.cern.timing.EventTableEntry;
import cern.lsa.domain.cern.timing.EventType;
import cern.lsa.domain.cern.timing.InvalidEventException;
import cern.lsa.domain.cern.timing.InvalidEventTableEntryException;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class EventTableTest {

    /** The server hands event types in; this one only names them. */
    private static final class NamedEventType implements EventType {
        /**
         * Serves as the name, description and xtim name alike.
         */
        private final String name;

        NamedEventType(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getDescription() {
            return name;
        }

        @Override
        public Event getEvent(int payload) {
            // Each call makes a new EventImpl, so tests compare events by value; the test expects
            // payload 0x10000 to throw IllegalArgumentException.
            return new EventImpl(this, payload);
        }

        @Override
        public String getGroup() {
            // Every event type here shares this one group.
            return "LHC";
        }

        @Override
        public String getXtimName() {
            return name;
        }
    }

    private final EventType injection = new NamedEventType("INJECTION");
    private final EventType dump = new NamedEventType("DUMP");

    @Test
    void entriesRunByOffsetThenEventAndDuplicatesAreRefused() {
        EventTableImpl table = new EventTableImpl("ramp");
        // addEvent returns true for a new event and offset pair. Entries go in out of order on
        // purpose, to test the sort.
        assertTrue(table.addEvent(dump.getEvent(1), 200));
        assertTrue(table.addEvent(injection.getEvent(2), 100));
        assertTrue(table.addEvent(injection.getEvent(1), 100));
        assertTrue(table.addEvent(dump.getEvent(0), 100));
        // INJECTION/1 at 100 already exists, so false comes back and nothing is added.
        assertFalse(table.addEvent(injection.getEvent(1), 100));

        List<String> order = new ArrayList<>();
        for (EventTableEntry entry : table.getEventList()) {
            order.add(entry.getOffset() + ":" + entry.getEvent().getName() + "/" + entry.getEvent().getPayload());
        }
        // 100 sorts before 200. At 100, DUMP comes before INJECTION by name, and payload 1 before
        // 2.
        assertEquals(List.of("100:DUMP/0", "100:INJECTION/1", "100:INJECTION/2", "200:DUMP/1"), order);

        // Removal with a freshly built equal event works, so entries are matched by value, not
        // identity: 4 entries become 3.
        table.removeEvent(injection.getEvent(2), 100);
        assertEquals(3, table.getEventList().size());
    }

    @Test
    void badEntriesAreRefused() {
        EventTableImpl table = new EventTableImpl("ramp");
        assertThrows(InvalidEventException.class, () -> table.addEvent(null, 10));
        assertThrows(InvalidEventTableEntryException.class, () -> table.addEvent(dump.getEvent(1), -1));
        assertThrows(IllegalArgumentException.class, () -> dump.getEvent(0x10000));
        // Each failed add left the table unchanged.
        assertTrue(table.getEventList().isEmpty());
    }
}
