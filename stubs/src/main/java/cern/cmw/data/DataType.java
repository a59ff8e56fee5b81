// A small working replacement for a library the project uses but does not hold (cern.cmw.data).
package cern.cmw.data;

/** The type of one entry of a Data container. */
public enum DataType {
    DT_BOOL, DT_BYTE, DT_SHORT, DT_INT, DT_LONG, DT_FLOAT, DT_DOUBLE, DT_STRING,
    DT_BOOL_ARRAY, DT_BYTE_ARRAY, DT_SHORT_ARRAY, DT_INT_ARRAY, DT_LONG_ARRAY, DT_FLOAT_ARRAY, DT_DOUBLE_ARRAY,
    DT_STRING_ARRAY,
    DT_BOOL_ARRAY_2D, DT_BYTE_ARRAY_2D, DT_SHORT_ARRAY_2D, DT_INT_ARRAY_2D, DT_LONG_ARRAY_2D, DT_FLOAT_ARRAY_2D,
    DT_DOUBLE_ARRAY_2D, DT_STRING_ARRAY_2D,
    DT_DISCRETE_FUNCTION, DT_DISCRETE_FUNCTION_LIST, DT_DATA;
}
