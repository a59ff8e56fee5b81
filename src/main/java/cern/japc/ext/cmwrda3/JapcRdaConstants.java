package cern.japc.ext.cmwrda3;

/**
 * Field names and suffixes used when mapping RDA Data to parameter values; header tags are
 * recognised by exact, case-sensitive match.
 */
public interface JapcRdaConstants {

    /**
     * Tag in {@link Data} which contains the main 'value' element of the
     * parameter value
     * */
    String DEFAULT_VALUE_TAG = "value";

    /**
     * Tag in {@link Data} which contains the acquistion stamp (acqStamp) of the
     * RDA response in text format
     * */
    String ACQ_STAMP_TAG = "acqStamp";

    /**
     * Tag in {@link Data} which contains the timestamp (since epoch) when data
     * was produced in the device (server) in text format
     * */
    String TIMESTAMP_DOUBLE_TAG = "timestamp";

    /**
     * Tag in {@link Data} which contains the timestamp (since epoch) when data
     * was produced in the device (server) in double format in [s]
     * */
    String TIMESTAMP_TAG = "timeStamp";

    /**
     * Tag in {@link Data} which contains the array of timestamps (since epoch)
     * when data was produced in the device (server) in double format in [s]
     * */
    String TIMESTAMP_ARRAY_TAG = "TimeStamp";

    /**
     * Tag in {@link Data} which contains the nanosecond timestamp (since epoch)
     * when data was produced in the device (server) in text format
     * */
    String TIMENANO_TAG = "timeNano";

    /**
     * Tag in {@link Data} which contains the CTM stamp for the RDA response in
     * double format in [s]
     * */
    String CYCLE_STAMP_TAG = "cycleStamp";

    /**
     * Tag in {@link Data} which contains the ID of the cycle selector in text
     * format
     * */
    String CYCLEID_TAG = "cycleId";

    /**
     * Tag in {@link Data} which contains the supercycle selector number in text
     * format
     * */
    String SC_NUMBER_TAG = "scNumber";

    /**
     * Tag in {@link Data} which contains the cycle selector name in text format
     * */
    String CYCLE_NAME_TAG = "cycleName";

    /**
     * Tag in {@link Data} which contains the update flags in numerical format
     * */
    String UPDATE_FLAGS_TAG = "updateFlags";

    /**
     * Suffix for maximum value of scalar data (lower case type)
     */
    String MAX_SUFFIX_LC = "_max";

    /**
     * Suffix for maximum value of scalar data (upper case type)
     */
    String MAX_SUFFIX_UC = "_MAX";

    /**
     * Suffix for minimum value of scalar data (lower case type)
     */
    String MIN_SUFFIX_LC = "_min";

    /**
     * Suffix for minimum value of scalar data (uppper case type)
     */
    String MIN_SUFFIX_UC = "_MIN";

    /**
     * Suffix for engineering units of scalar data (lower case type)
     */
    String UNITS_SUFFIX_LC = "_units";

    /**
     * Suffix for engineering units of scalar data (uppper case type)
     */
    String UNITS_SUFFIX_UC = "_UNITS";

    /**
     * Suffix for maximum value of vector data (lower case type)
     */
    String MAX_X_SUFFIX_LC = "_x_max";

    /**
     * Suffix for maximum value of vector data (uppper case type)
     */
    String MAX_X_SUFFIX_UC = "_X_MAX";

    /**
     * Suffix for minimum value of vector data (lower case type)
     */
    String MIN_X_SUFFIX_LC = "_x_min";

    /**
     * Suffix for minimum value of vector data (uppper case type)
     */
    String MIN_X_SUFFIX_UC = "_X_MIN";

    /**
     * Suffix for engineering units of vector data (lower case type)
     */
    String UNITS_X_SUFFIX_LC = "_x_units";

    /**
     * Suffix for engineering units of vector data (uppper case type)
     */
    String UNITS_X_SUFFIX_UC = "_X_UNITS";
    
    /**
     * Suffix for status of vector data (lower case type)
     */
    String STATUS_SUFFIX_LC = "_status";

    /**
     * Suffix for status of vector data (uppper case type)
     */
    String STATUS_SUFFIX_UC = "_STATUS";

}
