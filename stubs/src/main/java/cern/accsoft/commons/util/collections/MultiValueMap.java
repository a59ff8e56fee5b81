// A small working replacement for a library the project uses but does not hold (cern.accsoft.commons.util).
package cern.accsoft.commons.util.collections;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/** A key to several values map: the project's own cern.japc.spi.util.MultiValueMap, with the map views added. */
public class MultiValueMap<K, V> extends cern.japc.spi.util.MultiValueMap<K, V> {

    /** Adds each entry's value under its key. */
    public void putAll(Map<? extends K, ? extends V> map) {
        for (Map.Entry<? extends K, ? extends V> e : map.entrySet()) {
            put(e.getKey(), e.getValue());
        }
    }

    /** A copy: key to its values. */
    public Map<K, Collection<V>> asMap() {
        Map<K, Collection<V>> result = new LinkedHashMap<>();
        for (K key : getKeys()) {
            result.put(key, getValues(key));
        }
        return result;
    }
}
