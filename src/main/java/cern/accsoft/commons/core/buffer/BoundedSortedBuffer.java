package cern.accsoft.commons.core.buffer;

import java.util.NavigableMap;

/**
 * <p>
 * Bounded Buffer which will store the inner buffer sorted from the smallest to the biggest {@linkplain TLowerKey key}.
 * </p>
 *
 */
public interface BoundedSortedBuffer<TUpperKey, TMiddleKey, TLowerKey, TValue>
    extends
    BoundedBuffer<TUpperKey, TMiddleKey, TLowerKey, TValue, NavigableMap<TLowerKey, TValue>> {

  /**
   * <p>
   * Returns the last value with greatest {@linkplain TLowerKey lower key}
   * </p>
   */
  TValue getLastValue(TUpperKey upperKey, TMiddleKey middleKey);
  
}
