package cern.accsoft.commons.core.buffer;

import java.util.LinkedHashMap;

/**
 * Bounded buffer, which keeps the insertion order.
 *
 */
public interface BoundedOrderedBuffer<TUpperKey, TMiddleKey, TLowerKey, TValue>
    extends
    BoundedBuffer<TUpperKey, TMiddleKey, TLowerKey, TValue, LinkedHashMap<TLowerKey, TValue>> {

}
