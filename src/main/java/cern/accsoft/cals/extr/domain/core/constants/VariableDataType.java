package cern.accsoft.cals.extr.domain.core.constants;

import java.io.Serializable;

/*
 * Enum defining the types of data it is possible to get values for. This
 * includes numerical scalar data, text / string data and vector numerical
 * data.
 */
public enum VariableDataType implements Serializable{


    /**
     * ALL has "%" as its description and no fetch size of its own.
     */
    ALL("%"),

    NUMERIC("NUMERIC"),

    NUMERIC_STATUS("NUMSTATUS"),

    TEXT("TEXTUAL"),

    VECTOR_NUMERIC("VECTORNUMERIC"),

    FUNDAMENTAL("FUNDAMENTAL"),

    VECTOR_STRING("VECTORSTRING"),

    MATRIX_NUMERIC("MATRIXNUMERIC");



    String description;

    VariableDataType(String description) {
        this.description = description;
    }

    public String toString() {
        return description;
    }



    /***
     * @return The number of records to fetch at a time.
     */
    public int getPreferredFetchSize() {
        switch (this) {

        case NUMERIC:
            return VERY_LARGE_FETCH_SIZE;

        case NUMERIC_STATUS:
            return VERY_LARGE_FETCH_SIZE;

        case TEXT:
            return VERY_LARGE_FETCH_SIZE;

        case VECTOR_NUMERIC:
            return LARGE_FETCH_SIZE;

        case VECTOR_STRING:
            return LARGE_FETCH_SIZE;

        case FUNDAMENTAL:
            return VERY_LARGE_FETCH_SIZE;

        case MATRIX_NUMERIC:
            return LARGE_FETCH_SIZE;

        default:
            // Only ALL reaches here, so asking ALL for a fetch size always throws.
            throw new RuntimeException("No fetch size specified for " + toString());
        }
    }

    // look up the data type based on it's description
    public static VariableDataType getDataType(String _description) {

        // Compares with the description, ignoring case: "numstatus" finds NUMERIC_STATUS, but
        // "NUMERIC_STATUS" finds nothing. Null input throws NullPointerException.
        for (VariableDataType dt : values()) {
            if (_description.equalsIgnoreCase(dt.toString()))
                return dt;
        }

        // No description matched; callers must handle null.
        return null;
    }


    private final static int LARGE_FETCH_SIZE = 1000;

    private final static int VERY_LARGE_FETCH_SIZE = 5000;

}
