package cern.japc;

import java.io.Serializable;
import java.util.Collection;
import java.util.Set;

/**
 * An enumeration: a named set of items and the representation of their codes.
 */
public interface EnumType extends Serializable {
    String getName();

    /**
     * How the codes are carried; STRING carries the symbol instead of an integer.
     */
    EnumTypeBitSize getBitSize();

    Set<EnumItem> values();

    /** The symbols of the items. */
    Collection<String> valueStrings();

    EnumItem valueOf(long code);

    EnumItem valueOf(String symbol);
}
