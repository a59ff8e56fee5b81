package cern.cmw.serializer;

/**
 * Represents an individual serializer settings, its type, and its value.
 */
public interface Entry {

    /**
     * Returns the name of this {@link Entry}.
     *
     * @return the name of this {@link Entry}
     */
    String getName();

    /**
     * Returns the type of this entry and thus of its value.
     *
     * @return the type of this entry
     * @see EntryType
     */
    EntryType getType();

    /**
     * Returns the value of this entry. The type of the returned object corresponds to
     * the value of {@link #getType()} of this Entry. That is, for an entry that has
     * {@link EntryType#ET_BOOL} type this method returns a Boolean object, for
     * a {@link EntryType#ET_LONG_ARRAY} entry it returns a long[], for a
     * {@link EntryType#ET_SHORT_ARRAY_2D} a {@link Array2D} object,
     * etc.
     *
     * @return the value of this entry
     */
    Object getValue();
}
