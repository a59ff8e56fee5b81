package cern.japc;

import java.io.Serializable;

/**
 * A set of items of one {@link EnumType}.
 */
public interface EnumItemSet extends Iterable<EnumItem>, Serializable {
    /**
     * Every item of the set belongs to this one enumeration.
     */
    EnumType getEnumType();

    boolean contains(EnumItem item);

    /** The codes of the items, or-ed together. */
    long asLong();
}
