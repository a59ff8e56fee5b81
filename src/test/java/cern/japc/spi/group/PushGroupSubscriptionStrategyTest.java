/*
 * Feeds cycle-stamped values for a group of two parameters to a PushGroupSubscriptionStrategy and
 * records every array it hands to sendUpdate. The adapter answers only getParameterNames and
 * sendUpdate in a useful way. Its other callbacks return null or false, so no parameter is
 * constant or on-change, and none has a last value or a subscription problem. The test expects a
 * cycle to be sent as soon as both parameters hold a value with its stamp. When a newer stamp
 * arrives, an incomplete older cycle is flushed, and its missing slot carries a NoValueException
 * instead of a value.
 */
package cern.japc.spi.group;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import cern.japc.AcquiredParameterValue;
import cern.japc.FailSafeParameterValue;
import cern.japc.NoValueException;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;
import cern.japc.factory.SimpleParameterValueFactory;
import cern.japc.spi.FailSafeParameterValueImpl;
import cern.japc.spi.ValueHeaderImpl;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The values of a group are delivered together once every parameter has one of the same cycle. */
class PushGroupSubscriptionStrategyTest {

    /**
     * Each array passed to sendUpdate, in call order. Slot 0 belongs to "A/P" and slot 1 to "B/P",
     * following the order of names.
     */
    private final List<FailSafeParameterValue[]> sent = new ArrayList<>();
    /**
     * The order of this array fixes the slot each parameter takes in the sent arrays.
     */
    private final String[] names = { "A/P", "B/P" };

    private final GroupParameterValueListenerAdapter adapter = new GroupParameterValueListenerAdapter() {
        @Override
        public String[] getParameterNames() {
            return names;
        }

        @Override
        public FailSafeParameterValue getLastValue(int i) {
            return null;
        }

        @Override
        public boolean isConstantParameter(int i) {
            return false;
        }

        @Override
        public boolean isOnChangeParameter(int i) {
            return false;
        }

        @Override
        public ParameterException getSubscriptionProblem(int i) {
            return null;
        }

        @Override
        public ParameterValueListener getImmediateUpdateListener() {
            return null;
        }

        @Override
        public void sendImmediateUpdate(String parameterName, FailSafeParameterValue value) {
        }

        @Override
        public void sendUpdate(FailSafeParameterValue[] values) {
            sent.add(values);
        }

        @Override
        public AcquiredParameterValue peekValue(int index, long cycleId) {
            return null;
        }
    };

    /**
     * Both header arguments take the cycle stamp, so values built with the same stamp belong to
     * the same cycle in the assertions below.
     */
    private static FailSafeParameterValue value(String name, long cycleStamp, int v) {
        return new FailSafeParameterValueImpl(name, new ValueHeaderImpl(cycleStamp, cycleStamp, null),
                SimpleParameterValueFactory.newValue(v));
    }

    @Test
    void aCompleteCycleIsSentAndANewerCycleFlushesAnIncompleteOne() {
        PushGroupSubscriptionStrategy strategy = new PushGroupSubscriptionStrategy(adapter);
        strategy.updateResult("A/P", value("A/P", 100, 1));
        assertEquals(0, sent.size());
        // B/P completes cycle 100, which had been waiting since A/P's value, so exactly one array
        // is sent.
        strategy.updateResult("B/P", value("B/P", 100, 2));
        assertEquals(1, sent.size());
        assertEquals("1", sent.get(0)[0].getValue().getString());
        assertEquals("2", sent.get(0)[1].getValue().getString());

        // Cycle 200 holds A/P only, and B/P then arrives for cycle 150, so neither cycle is
        // complete and nothing new is sent.
        strategy.updateResult("A/P", value("A/P", 200, 3));
        strategy.updateResult("B/P", value("B/P", 150, 4));
        assertEquals(1, sent.size());
        // Stamp 300 is newer than 200, so the incomplete cycle 200 is flushed as the second array:
        // A/P holds 3 and B/P's slot is empty.
        strategy.updateResult("A/P", value("A/P", 300, 5));
        assertEquals(2, sent.size());
        FailSafeParameterValue[] flushed = sent.get(1);
        assertEquals("3", flushed[0].getValue().getString());
        // An empty slot has a null value, and the reason is carried as a NoValueException.
        assertNull(flushed[1].getValue());
        assertInstanceOf(NoValueException.class, flushed[1].getException());
    }
}
