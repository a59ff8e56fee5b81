/*
 * Checks that the buffer keeps at most its size of entries per device and property pair, evicts
 * the oldest first, and treats a re-put key as the newest.
 */
package cern.accsoft.commons.core.buffer.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ConcurrentBoundedOrderedBufferImplTest {

    @Test
    void keepsTheLastValuesPerKeyAndDropsTheOldestBeyondItsSize() {
        // Size 3: after puts of keys 1..5, only keys 3, 4 and 5 remain, and the latest value v5 is
        // reported first.
        ConcurrentBoundedOrderedBufferImpl<String, String, Integer, String> buffer = new ConcurrentBoundedOrderedBufferImpl<String, String, Integer, String>(
                3);
        for (int i = 1; i <= 5; i++) {
            buffer.put("dev", "prop", i, "v" + i);
        }
        assertEquals(3, buffer.size("dev", "prop"));
        assertFalse(buffer.contains("dev", "prop", 2));
        assertTrue(buffer.contains("dev", "prop", 5));
        assertEquals("v5", buffer.getFirstValue("dev", "prop"));

        // putting an existing key again makes it the newest, so the next eviction spares it
        buffer.put("dev", "prop", 3, "v3b");
        // After 3 is put again the order from oldest is 4, 5, 3, so putting 6 evicts 4. This put
        // is expected to return the value just put, v6.
        assertEquals("v6", buffer.put("dev", "prop", 6, "v6"));
        assertFalse(buffer.contains("dev", "prop", 4));
        assertEquals("v3b", buffer.get("dev", "prop", 3));
    }
}
