/*
 * Feeds CtimMessageDataSourceImpl scripted raw reads and checks how it rebuilds messages. It also
 * checks how WildcardMatchingListenerManager matches listeners by event name and selector. Each
 * call to the raw source pops the next queued fragment, and a message is text of "key:value" lines
 * in the fixed order built by message. Debris before the first key, messages split across reads
 * and a message missing a line must not cost the messages after them.
 */
package cern.japc.ext.ctim;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cern.japc.AcquiredParameterValue;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import org.junit.jupiter.api.Test;

/** Rules the CTIM receiver rests on: messages rebuilt from torn reads, and listeners found by user prefix. */
class CtimMessageAssemblyTest {

    private static String message(String event, String user, int eventId) {
        // Only the event, user and id vary. The payload line "0x1F (31)" is expected to parse as
        // 31, and cycleUTC 1699999999 with cycleNano 0 is expected as 1699999999000 ms.
        return "eventName:" + event + "\neventId:" + eventId + "\neventClass:CT\noCounter:3\nacqC:7\n"
                + "acqUTC:1700000000\nacqNano:250000000\ncycleUTC:1699999999\ncycleNano:0\n"
                + "eventPayload:0x1F (31)\ncycleUserName:" + user + "\nacqTimeString:t1\ncycleTimeString:t0\n";
    }

    private static CtimMessageDataSource sourceOf(Deque<String> reads) {
        return new CtimMessageDataSourceImpl(new CtimRawDataSource() {
            @Override
            public String getRawTimingData(int maxWaitMillis) {
                // pop throws NoSuchElementException once the script is used up, so a read past it
                // fails instead of blocking.
                return reads.pop();
            }

            @Override
            public void initialize() {
            }
        });
    }

    @Test
    void messagesAreRebuiltFromTornReadsAndLeadingDebrisIsDropped() throws Exception {
        String first = message("SX.SCY-CT", "MD1", 21);
        String second = message("SX.WE-CT", "FT", 22);
        // The reads are: debris "ime:x\nacqC:1\n" followed by the first 40 characters of the first
        // message, then characters 40 to 150, then the rest joined to the first five characters of
        // the second message, then the rest of the second.
        Deque<String> reads = new ArrayDeque<>(Arrays.asList(
                "ime:x\nacqC:1\n" + first.substring(0, 40), first.substring(40, 150),
                first.substring(150) + second.substring(0, 5), second.substring(5)));
        CtimMessageDataSource source = sourceOf(reads);

        CtimMessage one = source.getCtimMessage(-1);
        CtimMessage two = source.getCtimMessage(-1);

        assertEquals(21, one.getEventId());
        assertEquals("MD1", one.getCycleUserName());
        assertEquals(31, one.getEventPayload());
        // 1699999999 s × 1000 + 0 ns → 1699999999000 ms.
        assertEquals(1699999999000L, one.getCycleStampMilis());
        assertEquals("SX.WE-CT", two.getEventName());
        assertEquals("FT", two.getCycleUserName());
    }

    @Test
    void aMessageMissingALineDoesNotHideTheMessagesAfterIt() throws Exception {
        // The first message lacks its oCounter line; the next two reads return ids 22 and 23, so
        // the broken message consumes none of the messages after it.
        Deque<String> reads = new ArrayDeque<>(Arrays.asList(message("SX.SCY-CT", "MD1", 21).replace("oCounter:3\n", "")
                + message("SX.WE-CT", "FT", 22) + message("SX.SCY-CT", "MD2", 23)));
        CtimMessageDataSource source = sourceOf(reads);

        assertEquals(22, source.getCtimMessage(-1).getEventId());
        assertEquals(23, source.getCtimMessage(-1).getEventId());
    }

    @Test
    void wildcardSelectorsMatchEveryUserOfTheirPrefix() {
        ListenerManager listeners = new WildcardMatchingListenerManager();
        ParameterValueListener all = new Listener();
        ParameterValueListener md1 = new Listener();
        listeners.registerListener("SX.SCY-CT", "SPS.USER.ALL", all);
        listeners.registerListener("SX.SCY-CT", "SPS.USER.MD1", md1);

        // MD2 matches only the ALL listener, MD1 matches both, and a different event matches none.
        assertArrayEquals(new ParameterValueListener[] {all},
                listeners.findMatchingListeners("SX.SCY-CT", "SPS.USER.MD2"));
        assertEquals(2, listeners.findMatchingListeners("SX.SCY-CT", "SPS.USER.MD1").length);
        assertEquals(0, listeners.findMatchingListeners("SX.WE-CT", "SPS.USER.MD1").length);
        // A second listener for the same event and selector is refused.
        assertThrows(IllegalArgumentException.class,
                () -> listeners.registerListener("SX.SCY-CT", "SPS.USER.ALL", new Listener()));

        // Removing by event and selector drops the ALL entry, so MD2 then matches nothing.
        listeners.removeListener("SX.SCY-CT", "SPS.USER.ALL");
        assertEquals(0, listeners.findMatchingListeners("SX.SCY-CT", "SPS.USER.MD2").length);
    }

    /**
     * An empty listener; matching depends only on which instance was registered.
     */
    private static class Listener implements ParameterValueListener {
        @Override
        public void valueReceived(String parameterName, AcquiredParameterValue value) {
        }

        @Override
        public void exceptionOccured(String parameterName, String description, ParameterException e) {
        }
    }
}
