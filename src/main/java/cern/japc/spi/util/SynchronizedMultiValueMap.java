package cern.japc.spi.util;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A map for holding lists of values; internal operations are synchronized and values are lists (rather than collections) so that access operations can be done in synchronized blocks.
 *
 * 
 */
public class SynchronizedMultiValueMap<K, V> {

    private static final Logger log = LoggerFactory.getLogger(SynchronizedMultiValueMap.class);

    /**
     * The map is guarded by this, each value list by its own monitor. Where both are held, the
     * list is locked first, then this; taking them in the other order elsewhere risks deadlock.
     */
    private final Map<K, List<V>> map;

    // constructors

    /**
     * Constructs an empty map, with LinkedList as implementation class for
     * the values contained in the Map.
     */
    public SynchronizedMultiValueMap() {
        this.map = new HashMap<>();
    }

    /**
     * Constructs an empty map of a specific size, with LinkedList as implementation class for
     * the values contained in the Map.
     * @param initialCapacity the initial capacity of the map.
     */
    public SynchronizedMultiValueMap(final int initialCapacity) {
        this.map = new HashMap<>(initialCapacity);
    }

    // methods

    /**
     * Adds one element to the list of values for the specified key.
     *
     * @param key the key
     * @param value the value to append
     */
    public void put(K key, V value) {
        if(key == null || value == null) {
            throw new IllegalArgumentException("all parameters must be non-null");
        }

        // Map lookups hold this; a list is changed under its own monitor once it is known to be still mapped.
        while(true) {
            List<V> list;
            synchronized(this) {
                list = this.map.get(key);
                if(list == null) {
                    this.map.put(key, objectValue2List(value));
                    return;
                }
            }
            synchronized(list) {
                synchronized(this) {
                    if(this.map.get(key) == list) {
                        list.add(value);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Remove a key and all its values from the map.
     *
     * @param key key to remove
     * @return true if the key was removed from the map
     */
    public boolean remove(K key) {
        if(key == null) {
            throw new IllegalArgumentException("key must be non-null");
        }
        synchronized(this) {
            return this.map.remove(key) != null;
        }
    }

    /**
     * Remove all elements of this map.
     */
    public synchronized void clear() {
        this.map.clear();
    }

    /**
     * Removes a single value for the specified key.
     *
     * @param key the key
     * @param value the element to remove
     * @return true if the value was removed
     */
    public boolean remove(K key, V value) {
        if(key == null || value == null) {
            throw new IllegalArgumentException("all parameters must be non-null");
        }
        List<V> list;
        synchronized(this) {
            list = this.map.get(key);
        }
        if(list == null) {
            log.warn("removing value that doesn't exist");
            return false;
        }
        boolean result;
        // The key is removed while the list lock is still held, so no add to this list can slip in
        // between the isEmpty check and the removal.
        synchronized(list) {
            result = list.remove(value);
            if(list.isEmpty()) {
                synchronized(this) {
                    this.map.remove(key);
                }
            }
        }
        return result;
    }

    /**
     * Determines if there is a value for the specified key.
     *
     * @param key the key to look for
     * @param value the value to look for
     * @return true if the key/value exists in this map
     */
    public boolean contains(K key, V value) {
        if(key == null || value == null) {
            throw new IllegalArgumentException("all parameters must be non-null");
        }
        List<V> list;
        synchronized(this) {
            list = this.map.get(key);
        }
        if(list == null) {
            return false;
        }
        synchronized(list) {
            return list.contains(value);
        }
    }

    /**
     * Determines if all the given values exist for the specified key.
     *
     * @param key the key to look for
     * @param values the values to look for
     * @return true if the key/values exist in this map
     */
    public boolean containsAll(K key, Collection<V> values) {
        if(key == null) {
            throw new IllegalArgumentException("key must be non-null");
        }
        // Null or empty values count as contained, even for a key that is absent.
        if(values == null || values.isEmpty()) {
            return true;
        }
        List<V> list;
        synchronized(this) {
            list = this.map.get(key);
        }
        if(list == null) {
            return false;
        }
        synchronized(list) {
            return list.containsAll(values);
        }
    }

    /**
     * @param key the key to the values to look for
     * @return the number of values for the specified key.
     */
    public int size(K key) {
        if(key == null) {
            throw new IllegalArgumentException("key must be non-null");
        }
        List<V> list;
        synchronized(this) {
            list = this.map.get(key);
        }
        if(list == null) {
            return 0;
        }
        synchronized(list) {
            return list.size();
        }
    }

    /**
     * Returns the linked list of values for the specified key. Return null if the key is not
     * found.
     *
     * @param key key to the values to look for
     * @return the values that map to the specified key
     */
    public Collection<V> getValues(K key) {
        if(key == null) {
            throw new IllegalArgumentException("key must be non-null");
        }
        // Returns the live list, not a copy; callers reading it must synchronize on the returned
        // list.
        synchronized(this) {
            return this.map.get(key);
        }
    }

    /**
     * @return The Set of the unique keys used
     */
    public Set<K> getKeys() {
        synchronized(this) {
            return Collections.unmodifiableSet(new HashSet<>(this.map.keySet()));
        }
    }

    public boolean isEmpty() {
        synchronized(this) {
            return this.map.isEmpty();
        }
    }

    @Override
    public boolean equals(final Object obj) {
        if(obj == null || !(obj instanceof SynchronizedMultiValueMap)) {
            return false;
        }

        @SuppressWarnings("unchecked") final SynchronizedMultiValueMap<K, V> other = (SynchronizedMultiValueMap<K, V>)obj;
        synchronized(this) {
            return this.map.equals(other.map);
        }
    }

    @Override
    public int hashCode() {
        synchronized(this) {
            return this.map.hashCode();
        }
    }

    @Override
    public String toString() {
        synchronized(this) {
            return map.toString();
        }
    }

    // private methods

    private static <V> List<V> objectValue2List(final V value) {
        // Values are always LinkedList, whichever constructor was used.
        final List<V> valueList = new LinkedList<V>();
        valueList.add(value);
        return valueList;
    }

}
