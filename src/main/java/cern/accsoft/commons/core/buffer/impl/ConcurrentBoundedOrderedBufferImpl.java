/*
 * Keeps a three-level cache: a concurrent map from upper key to a concurrent map from middle key
 * to a size-limited, insertion-ordered lower map. put creates missing levels with putIfAbsent, so
 * racing threads end up sharing one map, then writes the lower map while holding its monitor.
 * Every read, copy or change of a lower map synchronizes on that map, because LinkedHashMap itself
 * is not thread-safe. When a lower map grows past the limit its oldest entry is dropped, and the
 * value returned as "first" is the most recently inserted one.
 */
package cern.accsoft.commons.core.buffer.impl;

import cern.accsoft.commons.core.buffer.BoundedOrderedBuffer;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConcurrentBoundedOrderedBufferImpl<TUpperKey, TMiddleKey, TLowerKey, TValue> implements
    BoundedOrderedBuffer<TUpperKey, TMiddleKey, TLowerKey, TValue> {

  /**
   * Limit used by the no-argument constructor: each lower map then holds at most ten entries.
   */
  private static final int DEFAULT_LOWER_MAP_SIZE = 10;
  private static final Logger LOGGER = LoggerFactory.getLogger(ConcurrentBoundedOrderedBufferImpl.class);

  private final ConcurrentMap<TUpperKey, ConcurrentHashMap<TMiddleKey, LowerLinkedHashMap<TLowerKey, TValue>>> upperMap = new ConcurrentHashMap<TUpperKey, ConcurrentHashMap<TMiddleKey, LowerLinkedHashMap<TLowerKey, TValue>>>();
  /**
   * Shared by every lower map this buffer creates. With a limit of zero or less, a lower map is
   * empty after each put, because the new entry is then the eldest and is dropped at once.
   */
  private final int lowerMapSize;

  public ConcurrentBoundedOrderedBufferImpl() {
    this(DEFAULT_LOWER_MAP_SIZE);
  }

  public ConcurrentBoundedOrderedBufferImpl(int lowerMapSize) {
    this.lowerMapSize = lowerMapSize;
  }

  @Override
  public TValue put(TUpperKey upperKey, TMiddleKey middleKey, TLowerKey lowerKey, TValue value) {
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("Put upperKey=[" + upperKey + "] middleKey=[" + middleKey + "] lowerKey=[" + lowerKey + "] value=["
          + value + "]");
    }

    ConcurrentHashMap<TMiddleKey, LowerLinkedHashMap<TLowerKey, TValue>> middleMap = this.upperMap.get(upperKey);

    if (middleMap == null) {
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("Middle map for upperKey=[" + upperKey + "] does not exits. Creating...");
      }

      middleMap = new ConcurrentHashMap<TMiddleKey, LowerLinkedHashMap<TLowerKey, TValue>>();
      // If another thread stored a middle map between the get and this call, putIfAbsent returns
      // that map and it is used instead, so entries are never written to a map the upper map does
      // not hold.
      ConcurrentHashMap<TMiddleKey, LowerLinkedHashMap<TLowerKey, TValue>> oldMiddleMap = this.upperMap.putIfAbsent(
          upperKey, middleMap);

      if (oldMiddleMap != null) {
        // a value was already present, and this will be used
        middleMap = oldMiddleMap;
      }
    }

    LowerLinkedHashMap<TLowerKey, TValue> lowerMap = middleMap.get(middleKey);

    if (lowerMap == null) {
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("Lower map for middleKey=[" + middleKey + "] does not exits. Creating...");
      }
      lowerMap = new LowerLinkedHashMap<TLowerKey, TValue>(this.lowerMapSize);
      lowerMap.getFirstValue();
      LowerLinkedHashMap<TLowerKey, TValue> oldLowerMap = middleMap.putIfAbsent(middleKey, lowerMap);

      if (oldLowerMap != null) {
        // a value was already present and this will be used
        lowerMap = oldLowerMap;
      }
    }

    TValue firstValue = null;

    Map<TLowerKey, TValue> innerBuffer = lowerMap;
    // Checking, removing, inserting and reading the newest value all happen under one lock, so no
    // other thread sees or changes the lower map in between.
    synchronized (lowerMap) {
      // If the element is already present, it should be first deleted an then reinserted,
      // if one wants to insert the same key and override the value in the map
      if (innerBuffer.containsKey(lowerKey)) {
        // LinkedHashMap keeps an existing key at its old position when only its value is replaced,
        // so the key is removed first and re-inserted at the end. Example: with keys a then b,
        // putting a again gives order b, a, so a becomes the newest entry instead of the next to
        // be evicted.
        innerBuffer.remove(lowerKey);
      }

      // If this insert takes the size above the limit, removeEldestEntry drops the oldest key.
      // With limit 2 and keys a, b, putting c leaves b, c.
      innerBuffer.put(lowerKey, value);

      firstValue = lowerMap.getFirstValue();
    }

    return firstValue;
  }

  @Override
  public TValue getFirstValue(TUpperKey upperKey, TMiddleKey middleKey) {
    TValue retValue = null;

    Map<TMiddleKey, LowerLinkedHashMap<TLowerKey, TValue>> middleMap = this.upperMap.get(upperKey);
    if (middleMap != null) {
      LowerLinkedHashMap<TLowerKey, TValue> lowerMap = middleMap.get(middleKey);

      if (lowerMap != null) {

        synchronized (lowerMap) {
          retValue = lowerMap.getFirstValue();
        }

      }
    }

    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("Get first value upperKey=[" + upperKey + "] middleKey=[" + middleKey + "] value=[" + retValue
          + "]");
    }

    return retValue;
  }

  @Override
  public Map<TMiddleKey, ? extends LinkedHashMap<TLowerKey, TValue>> get(TUpperKey upperKey) {
    Map<TMiddleKey, LowerLinkedHashMap<TLowerKey, TValue>> middleMap = this.upperMap.get(upperKey);

    if (middleMap == null) {
      return Collections.emptyMap();
    } else {
      // A read-only snapshot of the middle map; each lower map is copied under its lock.
      Map<TMiddleKey, LowerLinkedHashMap<TLowerKey, TValue>> copy = new LinkedHashMap<TMiddleKey, LowerLinkedHashMap<TLowerKey, TValue>>();
      // Iterating the concurrent middle map does not lock it, so lower maps that other threads add
      // or remove during the loop may or may not appear in the snapshot.
      for (Map.Entry<TMiddleKey, LowerLinkedHashMap<TLowerKey, TValue>> entry : middleMap.entrySet()) {
        LowerLinkedHashMap<TLowerKey, TValue> lowerMap = entry.getValue();
        synchronized (lowerMap) {
          copy.put(entry.getKey(), new LowerLinkedHashMap<TLowerKey, TValue>(lowerMap));
        }
      }
      // Only the outer map is unmodifiable. Each copied lower map is a LinkedHashMap the caller
      // could still change, and such changes never reach the buffer.
      return Collections.unmodifiableMap(copy);
    }
  }

  @Override
  public LinkedHashMap<TLowerKey, TValue> get(TUpperKey upperKey, TMiddleKey middleKey) {
    Map<TMiddleKey, LowerLinkedHashMap<TLowerKey, TValue>> middleKeyMap = this.upperMap.get(upperKey);

    if (middleKeyMap == null) {
      // A missing level gives an empty map with this buffer's limit rather than null, and that map
      // is not stored.
      return new LowerLinkedHashMap<TLowerKey, TValue>(this.lowerMapSize);
    }

    LowerLinkedHashMap<TLowerKey, TValue> lowerMap = middleKeyMap.get(middleKey);

    if (lowerMap == null) {
      return new LowerLinkedHashMap<TLowerKey, TValue>(this.lowerMapSize);
    }

    synchronized (lowerMap) {
      // Returns a copy taken under the lock, keeping the same order and limit.
      return new LowerLinkedHashMap<TLowerKey, TValue>(lowerMap);
    }

  }

  @Override
  public TValue get(TUpperKey upperKey, TMiddleKey middleKey, TLowerKey lowerKey) {
    TValue value = null;

    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("Getting  value upperKey=[" + upperKey + "] middleKey=[" + middleKey + "] lowerKey=[" + lowerKey
          + "]...");
    }

    Map<TMiddleKey, LowerLinkedHashMap<TLowerKey, TValue>> middleKeyMap = this.upperMap.get(upperKey);

    if (middleKeyMap != null) {
      LowerLinkedHashMap<TLowerKey, TValue> lowerMap = middleKeyMap.get(middleKey);

      if (lowerMap != null) {
        synchronized (lowerMap) {
          value = lowerMap.get(lowerKey);
        }
      }
    }

    if (value != null) {
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("... value found [" + value + "]");
      }
    } else {
      LOGGER.debug("... value NOT found");
    }

    return value;
  }

  @Override
  public void clear() {
    this.upperMap.clear();
  }

  @Override
  public int getLowerMapSize() {
    return this.lowerMapSize;
  }

  @Override
  public void clear(TUpperKey upperKey) {
    Map<TMiddleKey, LowerLinkedHashMap<TLowerKey, TValue>> middleKeyMap = this.upperMap.get(upperKey);

    if (middleKeyMap != null) {
      // Empties the middle map but keeps the upper key. size() still counts the key, and
      // size(upperKey) then returns 0 instead of -1.
      middleKeyMap.clear();
    }
  }

  @Override
  public void clear(TUpperKey upperKey, TMiddleKey middleKey) {
    Map<TMiddleKey, LowerLinkedHashMap<TLowerKey, TValue>> middleKeyMap = this.upperMap.get(upperKey);

    if (middleKeyMap != null) {
      LowerLinkedHashMap<TLowerKey, TValue> lowerMap = middleKeyMap.get(middleKey);

      if (lowerMap != null) {
        synchronized (lowerMap) {
          lowerMap.clear();
        }
      }
    }
  }

  @Override
  public TValue remove(TUpperKey upperKey, TMiddleKey middleKey, TLowerKey lowerKey) {
    Map<TMiddleKey, LowerLinkedHashMap<TLowerKey, TValue>> middleKeyMap = this.upperMap.get(upperKey);
    if (middleKeyMap != null) {
      LowerLinkedHashMap<TLowerKey, TValue> lowerMap = middleKeyMap.get(middleKey);
      if (lowerMap != null) {
        synchronized (lowerMap) {
          if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Removing all data for upper key [" + upperKey + "] middle key [" + middleKey + "] lower key ["
                + lowerKey + "]...");
          }
          return lowerMap.remove(lowerKey);
        }

      }
    }

    return null;
  }

  @Override
  public LinkedHashMap<TLowerKey, TValue> remove(TUpperKey upperKey, TMiddleKey middleKey) {
    Map<TMiddleKey, LowerLinkedHashMap<TLowerKey, TValue>> middleKeyMap = this.upperMap.get(upperKey);

    if (middleKeyMap != null) {
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("Removing all data for upper key [" + upperKey + "] middle key [" + middleKey + "]...");
      }
      // Returns the removed lower map itself, not a copy, or null when the middle key is absent.
      // No lower map is locked here.
      return middleKeyMap.remove(middleKey);
    }

    return null;
  }

  @Override
  public Map<TMiddleKey, ? extends LinkedHashMap<TLowerKey, TValue>> remove(TUpperKey upperKey) {
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("Removing all data for upper key [" + upperKey + "]...");
    }
    // Returns the removed middle map itself, or null if the upper key was absent.
    return this.upperMap.remove(upperKey);
  }

  @Override
  public int size() {
    return this.upperMap.size();
  }

  @Override
  public int size(TUpperKey upperKey) {
    Map<TMiddleKey, LowerLinkedHashMap<TLowerKey, TValue>> middleKeyMap = this.upperMap.get(upperKey);

    if (middleKeyMap != null) {
      return middleKeyMap.size();
    }

    // -1 marks a missing upper key, as opposed to 0 for a key that is present but emptied.
    return -1;
  }

  @Override
  public int size(TUpperKey upperKey, TMiddleKey middleKey) {
    Map<TMiddleKey, LowerLinkedHashMap<TLowerKey, TValue>> middleKeyMap = this.upperMap.get(upperKey);

    if (middleKeyMap != null) {
      LowerLinkedHashMap<TLowerKey, TValue> lowerMap = middleKeyMap.get(middleKey);

      if (lowerMap != null) {
        synchronized (lowerMap) {
          return lowerMap.size();
        }
      }
    }

    // -1 when either level is missing; 0 means the lower map exists but holds no entries.
    return -1;
  }

  @Override
  public boolean contains(TUpperKey upperKey, TMiddleKey middleKey, TLowerKey lowerKey) {
    Map<TMiddleKey, LowerLinkedHashMap<TLowerKey, TValue>> middleKeyMap = this.upperMap.get(upperKey);

    if (middleKeyMap != null) {
      LowerLinkedHashMap<TLowerKey, TValue> lowerMap = middleKeyMap.get(middleKey);

      if (lowerMap != null) {
        synchronized (lowerMap) {
          return lowerMap.containsKey(lowerKey);
        }
      }
    }

    return false;
  }

  /**
   * Insertion-ordered map that evicts its eldest entry once the limit is exceeded. It has no
   * locking of its own, so the buffer's methods synchronize on each instance.
   */
  private static class LowerLinkedHashMap<TLowerKey, TValue> extends LinkedHashMap<TLowerKey, TValue> {

    private static final long serialVersionUID = 1L;

    private final int maxBufferSize;

    private LowerLinkedHashMap(int maxBufferSize) {
      this.maxBufferSize = maxBufferSize;
    }

    private LowerLinkedHashMap(LowerLinkedHashMap<TLowerKey, TValue> lowerMap) {
      super(lowerMap);
      // A copy keeps the source's limit, so later puts into the copy are bounded the same way.
      this.maxBufferSize = lowerMap.maxBufferSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<TLowerKey, TValue> eldest) {
      // LinkedHashMap calls this after each insertion with its eldest entry, and returning true
      // removes that entry, so the size stays at the limit. With limit 10, the eleventh distinct
      // key removes the first one.
      boolean shouldRemove = size() > this.maxBufferSize;

      if (shouldRemove) {
        if (LOGGER.isDebugEnabled()) {
          LOGGER.debug("Size of the lower sorted map has reached the limit [" + this.maxBufferSize
              + "]. Removing  the eldest entry...");
        }
      }

      return size() > this.maxBufferSize;
    }

    /**
     * Returns the most recently inserted value (the last one in iteration order), or null if empty.
     */
    protected TValue getFirstValue() {
      // Walks every value to reach the last one in iteration order, so the cost grows with the
      // number of entries.
      Collection<TValue> values = values();
      TValue lastValue = null;
      for (TValue value : values) {
        lastValue = value;
      }
      return lastValue;
    }
  }

}
