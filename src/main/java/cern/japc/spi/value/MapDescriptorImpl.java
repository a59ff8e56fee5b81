/*
 * Describes a map value as named simple descriptors, kept in a LinkedHashMap so that getNames
 * returns them in the order of the constructor's arrays.
 */
package cern.japc.spi.value;

import cern.japc.MapDescriptor;
import cern.japc.SimpleDescriptor;
import cern.japc.Type;
import cern.japc.spi.value.core.TypedObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map descriptor of named simple descriptors, in the order given.
 */
public class MapDescriptorImpl extends TypedObject implements MapDescriptor {
    private static final long serialVersionUID = 1L;

    /**
     * LinkedHashMap keeps the insertion order for getNames.
     */
    private final Map<String, SimpleDescriptor> descriptors = new LinkedHashMap<>();

    /** Names and descriptors are paired by index. */
    public MapDescriptorImpl(String[] names, SimpleDescriptor[] descriptors) {
        super(Type.MAP);
        // The lengths are checked before any entry is added, so a mismatch leaves no partly filled
        // map.
        if (names.length != descriptors.length) {
            throw new IllegalArgumentException("different length of names and descriptors: " + names.length + "!="
                    + descriptors.length);
        }
        for (int i = 0; i < names.length; i++) {
            // A repeated name keeps its first position but takes the later descriptor. Example:
            // names [a, b, a] give getNames() = [a, b], with a mapped to the third descriptor.
            this.descriptors.put(names[i], descriptors[i]);
        }
    }

    @Override
    public boolean isConstant() {
        return false;
    }

    @Override
    public String[] getNames() {
        // Returns a new array on each call, so changing it does not change this descriptor.
        return descriptors.keySet().toArray(new String[0]);
    }

    @Override
    public SimpleDescriptor get(String name) {
        return descriptors.get(name);
    }
}
