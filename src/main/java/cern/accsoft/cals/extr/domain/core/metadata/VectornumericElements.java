package cern.accsoft.cals.extr.domain.core.metadata;

import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * The names of the elements of a vectornumeric variable, by element index (from 1), in index
 * order.
 */
public class VectornumericElements implements Iterable<Map.Entry<Integer, String>>, Serializable {
    private static final long serialVersionUID = 1L;

    private final SortedMap<Integer, String> names;

    public VectornumericElements(final Map<Integer, String> namesByIndex) {
        // The map is copied and sorted by index, so later changes to the caller's map do not show
        // here. A null map or a null key throws NullPointerException.
        this.names = new TreeMap<Integer, String>(namesByIndex);
    }

    /** The name of the element at the given index, counted from 1; null if there is none. */
    public String getElementName(final int index) {
        return names.get(index);
    }

    public int size() {
        return names.size();
    }

    @Override
    public Iterator<Map.Entry<Integer, String>> iterator() {
        // Iteration is read-only: neither remove nor setValue on an entry can change the stored
        // names.
        return Collections.unmodifiableMap(names).entrySet().iterator();
    }

    @Override
    public String toString() {
        // Prints only the names, in index order, without their indexes.
        return names.values().toString();
    }
}
