package cern.accsoft.commons.core.buffer;

import java.util.Map;

/**
 * <p>
 * Bounded buffer which stores triple entry data. the last inner Map (lower map) has an upper limit of entries. If the
 * limit is reached, the eldest entry of this lower map will be removed to keep the capacity at max. See
 * {@linkplain #getLowerMapSize()}.
 * </p>
 */
public interface BoundedBuffer<TUpperKey, TMiddleKey, TLowerKey, TValue, TLowerMap> {

  /**
   * <p>
   * Returns the currently last inserted value for upperKey and middleKey
   * </p>
   *
   * @return not a copy!
   */
  TValue getFirstValue(TUpperKey upperKey, TMiddleKey middleKey);

  /**
   * <p>
   * inserts (or overrides) the given value to the buffer
   * </p>
   *
   * @param upperKey the key for the map of the first cache level.
   * @param middleKey the key for the map of the second cache level.
   * @param lowerKey the key for the map of the third cache level.
   * @param value
   * @return the current head value of the cache level for upperKey and middleKey
   */
  TValue put(TUpperKey upperKey, TMiddleKey middleKey, TLowerKey lowerKey, TValue value);

  /**
   * <p>
   * Gets all keys and values from the cache_2 level map for the given upperKey.
   *
   * @param upperKey the key for the outer map of the cache.
   * @return unmodifiable view
   */
  Map<TMiddleKey, ? extends TLowerMap> get(TUpperKey upperKey);

  /**
   * <p>
   * Gets value from the cache level_3 for the given middleKey for the list of values of this middleKey
   *
   * @param upperKey the key for the outer map of the cache level_1.
   * @param middleKey the key for the middle map of the cache level_2.
   * @return a copy
   */
  TLowerMap get(TUpperKey upperKey, TMiddleKey middleKey);

  /**
   * <p>
   * Gets the value from cache level_3 (lower map) for the given keys.
   *
   * @param upperKey the key for the outer map.
   * @param middleKey the key for the middle map.
   * @param lowerKey the key for the lower map
   * @return value for the given cache keys.
   */
  TValue get(TUpperKey upperKey, TMiddleKey middleKey, TLowerKey lowerKey);

  /**
   * Removes all entries from the buffer.
   */
  void clear();

  /**
   * <p>
   * Removes all elements in the cache level_2 (middleMap) for which level_1 key is <code>upperKey</code>.
   * </p>
   *
   * @param upperKey
   */
  void clear(TUpperKey upperKey);

  /**
   * <p>
   * Removes all elements in the cache level_3 (lower map or buffer) for which level_1 and level_2 key are
   * <code>upperKey</code> and <code>middleKey</code>.
   * </p>
   *
   * @param upperKey
   * @param middleKey
   */
  void clear(TUpperKey upperKey, TMiddleKey middleKey);

  /**
   * @return the maximum size of each lower cache level_3
   */
  int getLowerMapSize();

  /**
   * <p>
   * Removes the entry for lowerKey from the level_3 (lower map) for the given upperKey and middleKey.
   * </p>
   *
   * @param upperKey the key for the outer map.
   * @param middleKey the key for the middle map.
   * @param lowerKey the key for the lower map
   */
  TValue remove(TUpperKey upperKey, TMiddleKey middleKey, TLowerKey lowerKey);

  /**
   * <p>
   * Removes from level_1 (upperMap) from the level_2 (middleMap) the given key middleKey with immediate buffer entries.
   * </p>
   *
   * @param upperKey the key for the outer map.
   * @param middleKey the key for the middle map.
   */
  TLowerMap remove(TUpperKey upperKey, TMiddleKey middleKey);

  /**
   * <p>
   * Removes all data for the given upper key.
   * </p>
   *
   * @param upperKey the key for the outer map
   */
  Map<TMiddleKey, ? extends TLowerMap> remove(TUpperKey upperKey);

  /**
   * @return the size of the first level cache (upperMap)
   */
  int size();

  /**
   * @return the size of the second level cache (middleMap)
   */
  int size(TUpperKey upperKey);

  /**
   * @return the size of the third level cache (lower map)
   */
  int size(TUpperKey upperKey, TMiddleKey middleKey);

  /**
   * <p>
   * Checks whether the given keys are associated already in the cache.
   * </p>
   *
   * @param upperKey the key for the outer map
   * @param middleKey the key for the middle map
   * @param lowerKey the key for the lower map
   * @return <code>true</code> if the keys are already in the cache, <code>false</code> otherwise.
   */
  boolean contains(TUpperKey upperKey, TMiddleKey middleKey, TLowerKey lowerKey);

}
