package cern.japc.spi.util;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A map which can hold multiple values associated with each key, and can
 * arbitrarily add and remove values from each entry.  This is not thread safe.
 *
 */
public class MultiValueMap<K, V> {
    private static final Logger log = LoggerFactory.getLogger(MultiValueMap.class);

    private final Map<K, Collection<V>> map;

    private final Class<? extends Collection<V>> valuesCollectionClass;

    //constructors

	/**
	 * Constructs an empty map, with the specified type as implementation class
	 * for the values contained in the Map.
	 * @param valuesCollectionClass the collection implementation class
	 */
    public MultiValueMap(Class<? extends Collection> valuesCollectionClass) {
    	this.map = new HashMap<K, Collection<V>>();
        this.valuesCollectionClass = (Class<? extends Collection<V>>)valuesCollectionClass;
    }

    /**
	 * Constructs an empty map, with LinkedList as implementation class
	 * for the values contained in the Map.
	 */
    public MultiValueMap() {
    	this(LinkedList.class);
    }
    
	/**
	 * Constructs an empty map of a specific size, with the specified type as implementation class
	 * for the values contained in the Map.
	 * @param capacity the initial capacity of the map.
	 * @param valuesCollectionClass the collection implementation class
	 */
    public MultiValueMap(int capacity, Class<? extends Collection> valuesCollectionClass) {
    	this.map = new HashMap<K, Collection<V>>(capacity);
        this.valuesCollectionClass = (Class<? extends Collection<V>>)valuesCollectionClass;
    }

    /**
	 * Constructs an empty map of a specific size, with LinkedList as implementation class
	 * for the values contained in the Map.
	 * @param capacity the initial capacity of the map.
	 */
    public MultiValueMap(int capacity) {
    	this(capacity, LinkedList.class);
    }
    
    //methods

    /**
     * Adds one element to the collection of values for the specified key.
     *
     * @param key            the key
     * @param value        the value to append
     */
    public void put(K key, V value) {
        if (key == null || value == null) {
            throw new IllegalArgumentException("all parameters must be non-null");
        }
		// The first value for a key creates a new instance of the configured collection class.
		// With a Set class, duplicate values are ignored; with a List they accumulate.
		Collection<V> collection = this.map.get(key);
		if (collection == null) {
		    collection = objectValue2Collection(value, this.valuesCollectionClass);
		    this.map.put(key, collection);
		} else {
		    collection.add(value);
		}
    }

    /**
     * Adds a list of value to the collection of values for value for the specified key.
     *
     * @param key            the key
     * @param values        the values to append
     */
    public void putAll(K key, Collection<V> values) {
        if (key == null || values == null) {
            throw new IllegalArgumentException("all parameters must be non-null");
        }
		Collection<V> collection = this.map.get(key);
		// An empty values collection on a new key still stores an empty collection, so that key
		// appears in getKeys() with size 0.
		if (collection == null) {
		    collection = objectValues2Collection(values, this.valuesCollectionClass);
		    this.map.put(key, collection);
		} else {
		    collection.addAll(values);
		}
    }

    /**
     * Remove a key and all its values from the map.
     *
     * @param key            key to remove
     * @return true if the key was removed from the map
     */
    public boolean remove(K key) {
        if (key == null) {
            throw new IllegalArgumentException("key must be non-null");
        }
        // Returns false when the key was absent.
        return this.map.remove(key) != null;
    }

    /**
     * Remove all elements of this map.
     */
    public void clear() {
        this.map.clear();
    }

    /**
     * Removes a single value for the specified key.
     *
     * @param key            the key
     * @param value        the element to remove
     * @return true if the value was removed
     */
    public boolean remove(K key, V value) {
        if (key == null || value == null) {
            throw new IllegalArgumentException("all parameters must be non-null");
        }
        Collection<V> collection = this.map.get(key);
        if (collection == null) {
            log.warn("removing value that doesn't exist");
            return false;
        }
        // When the last value goes, the key is dropped too, so size() returns 0 and getValues()
        // returns null for it.
        boolean result = collection.remove(value);
        if (collection.isEmpty()) {
            this.map.remove(key);
        }
        return result;
    }

    /**
     * Removes a set of values for the specified key.
     *
     * @param key            the key
     * @param values        the set of elements to remove
     * @return true if the value was removed
     */
    public boolean removeAll(K key, Collection<V> values) {
        if (key == null || values == null) {
            throw new IllegalArgumentException("all parameters must be non-null");
        }
        Collection<V> collection = this.map.get(key);
        if (collection == null) {
            log.warn("removing values that doesn't exist");
            return false;
        }
        // True if at least one of the given values was removed.
        boolean result = collection.removeAll(values);
        if (collection.isEmpty()) {
            this.map.remove(key);
        }
        return result;
    }

    /**
     * Determines if there is a value for the specified key.
     *
     * @param key            the key to look for
     * @param value        the value to look for
     * @return true if the key/value exists in this map
     */
    public boolean contains(K key, V value) {
        if (key == null || value == null) {
            throw new IllegalArgumentException("all parameters must be non-null");
        }
        Collection<V> collection = this.map.get(key);
        if (collection == null) {
            return false;
        }
        return collection.contains(value);
    }

    /**
     * Determines if all the given values exist for the specified key.
     *
     * @param key            the key to look for
     * @param values        the values to look for
     * @return true if the key/values exist in this map
     */
    public boolean containsAll(K key, Collection<V> values) {
        if (key == null) {
            throw new IllegalArgumentException("key must be non-null");
        }
        // Null or empty values count as contained, even for a key that is absent.
        if (values == null || values.isEmpty()) {
            return true;
        }
        Collection<V> collection = this.map.get(key);
        if (collection == null) {
            return false;
        }
        return collection.containsAll(values);
    }

    /**
     * @param key the key to the values to look for
     * @return the number of values for the specified key.
     */
    public int size(K key) {
        if (key == null) {
            throw new IllegalArgumentException("key must be non-null");
        }
        Collection<V> collection = this.map.get(key);
        if (collection == null) {
            return 0;
        }
        return collection.size();
    }

    /**
     * Returns an unmodifiable view of the values for the specified key. Return null if the key is not
     * found.
     *
     * @param key key to the values to look for
     * @return the values that map to the specified key
     */
    public Collection<V> getValues(K key) {
        if (key == null) {
            throw new IllegalArgumentException("key must be non-null");
        }
        Collection<V> values = this.map.get(key);
        // The view follows later changes to this key's values; once the key is removed, the view
        // keeps showing the detached collection.
        return values == null ? null: Collections.unmodifiableCollection(values);
    }

    /**
     * @return The Set of the unique keys used
     */
    public Set<K> getKeys() {
        // Read-only live view; it reflects later puts and removals.
        return Collections.unmodifiableSet(this.map.keySet());
    }

    public boolean isEmpty() {
        return this.map.isEmpty();
    }

    @Override
    public boolean equals(Object obj) {
    	// Depends on the value collections' own equals, so a LinkedList and an ArrayList holding
    	// the same elements in the same order compare equal.
    	if (obj == null || !(obj instanceof MultiValueMap)) {
    		return false;
    	}
    	MultiValueMap<?,?> other = (MultiValueMap<?,?>)obj;
    	return this.map.equals(other.map);
    }

    @Override
    public int hashCode() {
    	return this.map.hashCode();
    }

    @Override
    public String toString() {
        return this.map.toString();
    }


    //private methods

    private static <V> Collection<V> objectValue2Collection(V value,
    														Class<? extends Collection<V>> valuesCollectionClass) {
    	try {
    		// Any failure, such as an abstract class or a missing no-arg constructor, is rethrown
    		// wrapped in a RuntimeException.
    		Collection<V> valuesCollection = valuesCollectionClass.newInstance();
    		valuesCollection.add(value);
    		return valuesCollection;
    	} catch (Exception e) {
    		throw new RuntimeException(e);
    	}
    }

    private static <V> Collection<V> objectValues2Collection(Collection<V> values,
    														Class<? extends Collection<V>> valuesCollectionClass) {
    	try {
    		Collection<V> valuesCollection = valuesCollectionClass.newInstance();
    		valuesCollection.addAll(values);
    		return valuesCollection;
    	} catch (Exception e) {
    		throw new RuntimeException(e);
    	}
    }
}
