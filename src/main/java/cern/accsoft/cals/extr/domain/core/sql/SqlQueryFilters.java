/*
 * Lists the flags for configuring a data query as constants with no fields or methods of their
 * own. Most names begin with IS_FOR_, and a few begin with IS_RETURN_. Declaration order fixes
 * ordinal() and compareTo, so inserting or reordering a constant shifts the ordinal of every
 * constant after it.
 */
package cern.accsoft.cals.extr.domain.core.sql;

/**
 * <p>This enum contains the filters that can be set to query data</p>
 */
public enum SqlQueryFilters {

    IS_FOR_TIME_WINDOW,
    IS_FOR_REFERENCE_TIME,
    IS_FOR_OR_LAST,
    IS_FOR_OR_NEXT,
    IS_FOR_AND_LAST,
    IS_FOR_AND_NEXT,
    IS_FOR_FUND_FILT,
    IS_FOR_WINDOW_AGG,
    IS_FOR_MULTI_VARS,
    IS_FOR_INTERVAL_AGG,
    IS_FOR_VALUE_FILT,
    IS_FOR_VECTOR_IDX_FILT,
    IS_FOR_TIMESTAMP_FILT,
    IS_FOR_EXTREME_DATA,
    IS_FOR_NAME_LIKE,
    IS_FOR_NAME_IN_LIST,
    IS_FOR_DATATYPE,
    IS_FOR_HIERARCHY,
    IS_FOR_DESC_LIKE,
    IS_FOR_IN_VAR_LIST,
    IS_FOR_USERNAME,
    IS_FOR_NODE_PATH,
    IS_FOR_PARENT_NODE_ID,
    IS_FOR_VAR,
    IS_FOR_ALL_HIER,
    IS_FOR_IN_GROUP,
    IS_FOR_STATS,
    IS_FOR_NAME_PATTERN,
    /**
     * The IS_RETURN_ constants are mixed in among the IS_FOR_ ones rather than grouped, so no
     * single ordinal range holds just one prefix.
     */
    IS_RETURN_VAR,
    IS_RETURN_VAR_LIST,
    IS_RETURN_HIER,
    IS_FOR_MAX_ELEMENT,
    IS_FOR_DEVICE_NAME,
    IS_RETURN_VECT_ELEM,
    IS_FOR_PROPERTY_NAME,
    IS_RETURN_JAPC,
    IS_FOR_CONTEXT,
    IS_RETURN_USER_PROFILE,
    IS_RETURN_USER_GROUPS,
    IS_RETURN_CHART_THEME,
    IS_FOR_MARKER_ID,
    IS_FOR_MARKER_TYPE,
    IS_FOR_CURRENT_FILL,
    IS_FOR_LAST_LHC_FILL,
    IS_RETURN_BEAM_MODES,
    IS_FOR_BEAM_MODES,
    IS_FOR_FILL_NUMBER,
    IS_FOR_SNAPSHOT_ID,
    IS_FOR_SNAPSHOT_ATTRI,
    IS_FOR_DISTRIBUTION,
    IS_FOR_VECTOR_SELECTION
}
