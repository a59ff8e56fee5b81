package cern.japc;

/**
 * Describes a map value: the names of its entries and the descriptor of each.
 */
public interface MapDescriptor extends ValueDescriptor {
    String[] getNames();

    /**
     * The descriptor of the entry of the given name, one of getNames().
     */
    SimpleDescriptor get(String name);
}
