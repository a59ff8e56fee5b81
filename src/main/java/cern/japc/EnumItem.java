package cern.japc;

import java.io.Serializable;

/**
 * One item of an enumeration: a code and a symbol, belonging to an {@link EnumType}.
 */
public interface EnumItem extends Serializable {
    /**
     * The enumeration that defines this item's code and symbol.
     */
    EnumType getEnumType();

    /** The code of the item; for the items of an enumeration set, its bit. */
    long getCode();

    /** The symbol of the item. */
    String getString();
}
