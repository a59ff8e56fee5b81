/*
 * Lists the keys for the SQL filters as constants with no fields or methods of their own. Their
 * declaration order fixes ordinal() and compareTo results, so inserting or reordering a constant
 * shifts the ordinal of every constant after it. valueOf(String) matches only the exact constant
 * name, case included.
 */
package cern.accsoft.cals.extr.domain.core.sql;

/**
 * <p>This enum contains the keys of the SQL-Filters</p>
 */
public enum SqlFilterTypes {
    QUERY_FLAGS,
    VARIABLE_ID,
    VARIABLE_DATA_TYPE,
    VARIABLE_TYPE,
    VARIABLE_NATIVE_TYPE,
    NAME_PATTERN,
    FUNDAMENTAL_VARIABLES,
    VALUE_FILTER_TYPE,
    VALUE_FILTER_VALUES,
    VALUE_FILTER_SELECTION,
    SCALE_ALGORITHM,
    START_TIME,
    END_TIME,
    INTERVAL_SIZE,
    DATA_DISTRIBUTION,
    TIMESTAMP_FILTER_VALUES,
    HIERARCHY_ID,
    VARIABLE_LIST_ID,
    NAME_LIST,
    DESC_PATTERN,
    USER_NAME,
    HIER_NODE_ID,
    HIER_NODE_PATH,
    INDEX_FILTER_VALUES,
    FUNDAMENTAL_NAMES_FILTER,
    REF_TIME,
    PROPERTY_NAME,
    DEVICE_NAME,
    CONTEXT_ID,
    MARKER_ID,
    MARKER_TYPE,
    VARIABLE_LIST_NAME,
    VARIABLE_LIST_OWNER,
    VARIABLE_LIST_DESC,
    IS_VAR_LIST_VISIBLE,
    BEAM_MODES,
    FILL_NUMBER,
    SNAPSHOT_ID,
    SNAPSHOT_ATTR,
    DISTRIBUTION_BUCKETS,
    DISTRIBUTION_RANGE,
    DATA_STATISTICS,
    /**
     * VALUE_FILTER and VALUE_FILTER_TYPE are separate constants, so valueOf("VALUE_FILTER") never
     * returns the typed one.
     */
    VALUE_FILTER
}
