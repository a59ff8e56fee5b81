package cern.cmw.serializer;

/**
 * Enumeration describing possible types of a serializer entry.
 */
public enum EntryType {

    /**
     * These names are the text form of each type, and fromString parses them back by exact match.
     * Renaming one breaks reading data that uses the old name.
     */
    ET_BOOL("bool"),
    ET_BYTE("byte"),
    ET_SHORT("short"),
    ET_INT("int"),
    ET_LONG("long"),
    ET_FLOAT("float"),
    ET_DOUBLE("double"),
    ET_STRING("string"),
    ET_BOOL_ARRAY("bool_array"),
    ET_BYTE_ARRAY("byte_array"),
    ET_SHORT_ARRAY("short_array"),
    ET_INT_ARRAY("int_array"),
    ET_LONG_ARRAY("long_array"),
    ET_FLOAT_ARRAY("float_array"),
    ET_DOUBLE_ARRAY("double_array"),
    ET_STRING_ARRAY("string_array"),
    ET_BOOL_ARRAY_2D("bool_array_2d"),
    ET_BYTE_ARRAY_2D("byte_array_2d"),
    ET_SHORT_ARRAY_2D("short_array_2d"),
    ET_INT_ARRAY_2D("int_array_2d"),
    ET_LONG_ARRAY_2D("long_array_2d"),
    ET_FLOAT_ARRAY_2D("float_array_2d"),
    ET_DOUBLE_ARRAY_2D("double_array_2d"),
    ET_STRING_ARRAY_2D("string_array_2d"),
    ET_BOOL_MULTI_ARRAY("bool_multi_array"),
    ET_BYTE_MULTI_ARRAY("byte_multi_array"),
    ET_SHORT_MULTI_ARRAY("short_multi_array"),
    ET_INT_MULTI_ARRAY("int_multi_array"),
    ET_LONG_MULTI_ARRAY("long_multi_array"),
    ET_FLOAT_MULTI_ARRAY("float_multi_array"),
    ET_DOUBLE_MULTI_ARRAY("double_multi_array"),
    ET_STRING_MULTI_ARRAY("string_multi_array");

    /**
     * Set once by the constructor. It is returned by toString and compared in fromString.
     */
    private String name;


    private EntryType(String name) {
        this.name = name;
    }

    /**
     * Returns the name of the serializer entry type as {@link String String}.
     * E.g. for the <code>ET_BYTE</code> type this returns "byte" string.
     *
     * @return entry type string representation
     */
    @Override
    public String toString() {
        return name;
    }


    /**
     * Returns the type of serializer entry whose string representation
     * is given. This is a factory method to convert a string to a
     * {@link EntryType} type specification.
     *
     * @param str string representing the entry type specification
     * @return corresponding entry type
     * @throws SerializerException if supplied string type is not supported
     */
    static public EntryType fromString(String str) throws SerializerException {
        // Linear scan over all constants, case-sensitive. A null or unknown name matches nothing
        // and ends in the exception below.
        for (EntryType type : EntryType.values()) {
            if (type.toString().equals(str)) {
                return type;
            }
        }
        throw new SerializerException("Entry type " + str + " is not supported");
    }

    /**
     * Returns true if supplied {@link EntryType} belongs to one of the
     * one dimensional array-based types (i.e. <code>ET_..._ARRAY</code>).
     *
     * @param type entry type
     * @return true if type belongs to one of the <code>ET_..._ARRAY</code>
     */
    static public boolean isArray(EntryType type) {
        // Only the plain ET_..._ARRAY constants count. The 2D and multi-array kinds have their own
        // checks, so at most one of the three checks is true for any type.
        return type == ET_BOOL_ARRAY ||
                type == ET_BYTE_ARRAY ||
                type == ET_SHORT_ARRAY ||
                type == ET_INT_ARRAY ||
                type == ET_LONG_ARRAY ||
                type == ET_FLOAT_ARRAY ||
                type == ET_DOUBLE_ARRAY ||
                type == ET_STRING_ARRAY;
    }

    /**
     * Returns true if supplied {@link EntryType} belongs to one of the
     * two dimensional array-based types (i.e. <code>ET_..._ARRAY_2D</code>).
     *
     * @param type entry type
     * @return true if type belongs to one of the <code>ET_..._ARRAY_2D</code>
     */
    static public boolean isArray2D(EntryType type) {
        return type == ET_BOOL_ARRAY_2D ||
                type == ET_BYTE_ARRAY_2D ||
                type == ET_SHORT_ARRAY_2D ||
                type == ET_INT_ARRAY_2D ||
                type == ET_LONG_ARRAY_2D ||
                type == ET_FLOAT_ARRAY_2D ||
                type == ET_DOUBLE_ARRAY_2D ||
                type == ET_STRING_ARRAY_2D;
    }

    /**
     * Returns true if supplied {@link EntryType} belongs to one of the
     * multi array-based types (i.e. <code>ET_..._MULTI_ARRAY</code>).
     *
     * @param type entry type
     * @return true if type belongs to one of the <code>ET_..._MULTI_ARRAY</code>
     */
    static public boolean isMultiArray(EntryType type) {
        return type == ET_BOOL_MULTI_ARRAY ||
                type == ET_BYTE_MULTI_ARRAY ||
                type == ET_SHORT_MULTI_ARRAY ||
                type == ET_INT_MULTI_ARRAY ||
                type == ET_LONG_MULTI_ARRAY ||
                type == ET_FLOAT_MULTI_ARRAY ||
                type == ET_DOUBLE_MULTI_ARRAY ||
                type == ET_STRING_MULTI_ARRAY;
    }
}
