/*
 * Merges a list of acquired map-valued parameter values into one map value in which every scalar
 * field becomes an array indexed by position in the list, next to arrays of cycle stamps,
 * acquisition stamps and selector ids. toScalarMapParameterValue walks the list once and hands
 * each field to addValueToArray. That method creates one array per field, sized to the list and
 * typed by getType, and fills the slot for the current index. The enums give byte and text codings
 * for booleans and Java type names.
 */
package cern.accsoft.cals.extr.domain.core.utils;

import cern.japc.AcquiredParameterValue;
import cern.japc.MapParameterValue;
import cern.japc.SimpleParameterValue;
import cern.japc.ValueHeader;
import cern.japc.ValueType;
import cern.japc.factory.ParameterValueFactory;

import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Complimentary utility class for JAPC ParameterValue classes
 */
public class ParameterValueUtils {
    /**
     * Keys under which the stamp and selector arrays are stored in the merged result.
     */
    public static final String FIELD_CYCLE_STAMPS = "_cycleStamps";
    public static final String FIELD_ACQ_STAMPS = "_acqStamps";
    public static final String FIELD_SELECTORS = "_selectors";
    
    public static enum TimestampType {
        A, C;
    }

    public static enum SortOrder {
        ASC, DESC;
    }

    /**
     * Each constant keeps its Java source spelling, which toString returns, and create maps that
     * spelling back, so create(t.toString()) yields t for every constant.
     */
    public static enum JavaDataType {
        BOOLEAN("boolean"),
        BYTE("byte"),
        SHORT("short"),
        INT("int"),
        LONG("long"),
        FLOAT("float"),
        DOUBLE("double"),
        STRING("String"),
        BOOLEAN_ARRAY("boolean[]"),
        BYTE_ARRAY("byte[]"),
        SHORT_ARRAY("short[]"),
        INT_ARRAY("int[]"),
        LONG_ARRAY("long[]"),
        FLOAT_ARRAY("float[]"),
        DOUBLE_ARRAY("double[]"),
        STRING_ARRAY("String[]"),
        BOOLEAN_MATRIX("boolean[][]"),
        BYTE_MATRIX("byte[][]"),
        SHORT_MATRIX("short[][]"),
        INT_MATRIX("int[][]"),
        LONG_MATRIX("long[][]"),
        FLOAT_MATRIX("float[][]"),
        DOUBLE_MATRIX("double[][]");

        private String javaDataTypeName;

        private JavaDataType(String javaDataTypeName) {
            this.javaDataTypeName = javaDataTypeName;
        }

        /**
         * Matching is exact and case-sensitive, so "string" or "int []" throws RuntimeException,
         * and a null argument fails in the String switch with NullPointerException.
         */
        public static JavaDataType create(String type) {
            switch (type) {
            case "boolean":
                return BOOLEAN;
            case "byte":
                return BYTE;
            case "short":
                return SHORT;
            case "int":
                return INT;
            case "long":
                return LONG;
            case "float":
                return FLOAT;
            case "double":
                return DOUBLE;
            case "String":
                return STRING;
            case "boolean[]":
                return BOOLEAN_ARRAY;
            case "byte[]":
                return BYTE_ARRAY;
            case "short[]":
                return SHORT_ARRAY;
            case "int[]":
                return INT_ARRAY;
            case "long[]":
                return LONG_ARRAY;
            case "float[]":
                return FLOAT_ARRAY;
            case "double[]":
                return DOUBLE_ARRAY;
            case "String[]":
                return STRING_ARRAY;
            case "boolean[][]":
                return BOOLEAN_MATRIX;
            case "byte[][]":
                return BYTE_MATRIX;
            case "short[][]":
                return SHORT_MATRIX;
            case "int[][]":
                return INT_MATRIX;
            case "long[][]":
                return LONG_MATRIX;
            case "float[][]":
                return FLOAT_MATRIX;
            case "double[][]":
                return DOUBLE_MATRIX;
            default:
                throw new RuntimeException("Unknown type: " + type);
            }
        }

        @Override
        public String toString() {
            return this.javaDataTypeName;
        }
    }

    /**
     * Byte-coded boolean whose toString gives "1" for TRUE and "0" for FALSE.
     */
    public static enum DBBoolean {
        TRUE((byte) 1),
        FALSE((byte) 0);

        private byte numBoolean;

        private DBBoolean(byte numBoolean) {
            this.numBoolean = numBoolean;
        }

        @Override
        public String toString() {
            return String.valueOf(this.numBoolean);
        }

        /**
         * Only 0 and 1 are accepted; any other byte, such as 2, throws RuntimeException.
         */
        public static DBBoolean create(byte numBoolean) {
            switch (numBoolean) {
            case 0:
                return FALSE;
            case 1:
                return TRUE;
            default:
                throw new RuntimeException("Unknown boolean type: " + numBoolean);
            }
        }

        public static DBBoolean create(boolean bool) {
            return bool ? TRUE : FALSE;
        }

        public boolean toBoolean() {
            switch (this) {
            case TRUE:
                return true;
            case FALSE:
                return false;
            // With only TRUE and FALSE declared this branch is not reached; it exists because the
            // switch must return or throw on every path.
            default:
                throw new RuntimeException("Unknown boolean type: " + this);
            }
        }

        /**
         * Example: toBoolean((byte) 1) goes through create to TRUE and returns true.
         */
        public static boolean toBoolean(byte numBoolean) {
            return DBBoolean.create(numBoolean).toBoolean();
        }
    }

    /**
     * An empty list yields null, not an empty map, and every element's value must be a
     * MapParameterValue or the cast throws ClassCastException.
     */
    public static MapParameterValue toScalarMapParameterValue(List<AcquiredParameterValue> values) {
        if (values.isEmpty()) {
            return null;
        }
        Map<String, Object> fieldValuesMap = new HashMap<String, Object>();
        // All arrays share the list's length, so index i in each array describes the same
        // acquisition.
        long[] cycleStamps = new long[values.size()];
        long[] acqStamps = new long[values.size()];
        String[] selectors = new String[values.size()];
        for (int i = 0; i < values.size(); i++) {
            MapParameterValue mapValue = (MapParameterValue) values.get(i).getValue();
            for (String field : mapValue.getNames()) {
                // A field missing from some elements keeps the array default (0, false or null) at
                // those indexes.
                addValueToArray(field, fieldValuesMap, mapValue.get(field), values.size(), i);
            }
            ValueHeader header = values.get(i).getHeader();
            cycleStamps[i] = header.getCycleStampMillis();
            acqStamps[i] = header.getAcqStampMillis();
            selectors[i] = header.getSelector().getId();
        }
        Map<String, SimpleParameterValue> namesAndValues = new HashMap<String, SimpleParameterValue>();
        namesAndValues.put(FIELD_CYCLE_STAMPS, ParameterValueFactory.newParameterValue(cycleStamps));
        namesAndValues.put(FIELD_ACQ_STAMPS, ParameterValueFactory.newParameterValue(acqStamps));
        namesAndValues.put(FIELD_SELECTORS, ParameterValueFactory.newParameterValue(selectors));
        // Data fields are put after the three stamp entries, so a field named like one of the
        // FIELD_ constants replaces that entry.
        for (Map.Entry<String, Object> entry : fieldValuesMap.entrySet()) {
            namesAndValues.put(entry.getKey(), ParameterValueFactory.newParameterValue(entry.getValue()));
        }
        return ParameterValueFactory.newParameterValue(namesAndValues);
    }

    /**
     * Stores one field value at valueIndex in the array kept for fieldName, creating that array
     * the first time the field has a scalar value.
     */
    private static void addValueToArray(String fieldName, Map<String, Object> fieldValuesMap, SimpleParameterValue spv,
            int parameterValueArrayLength, int valueIndex) {
        if (spv == null) {
            // ignoring field with null value, it should stay null in the arrays
            return;
        }
        ValueType valueType = spv.getValueType();
        // array and 2d array types are NOT supported
        if (valueType.isArray() || valueType.isArray2d()) {
            return;
        }
        Object spvValue = spv.getObject();
        // Reached when the wrapper exists but holds no object, unlike the null wrapper case above,
        // which is skipped.
        if (spvValue == null) {
            throw new IllegalArgumentException("Value of a field '" + fieldName + "' is null");
        }
        Object array = fieldValuesMap.get(fieldName);
        if (array == null) {
            // The component type comes from the first value seen, e.g. an Integer gives int[] of
            // the list's length. A later value of another type makes Array.set throw
            // IllegalArgumentException.
            array = Array.newInstance(getType(spvValue), parameterValueArrayLength);
            fieldValuesMap.put(fieldName, array);
        }
        // Array.set unwraps the wrapper into the primitive slot.
        Array.set(array, valueIndex, spvValue);
    }

    /**
     * Returns the <code>Class</code> object for different Object types. Including TYPE primitive types for wrapper
     * classes. String.class object is returned for String.
     */
    private static Class<?> getType(Object obj) {
        try {
            // Wrapper classes expose a static TYPE field, e.g. Integer.TYPE is int.class. String
            // has no such field, so it is tested first, and any other class without it throws
            // IllegalArgumentException.
            return (obj instanceof String) ? String.class : (Class<?>) obj.getClass().getField("TYPE").get(obj);
        } catch (Exception e) {
            throw new IllegalArgumentException("Could not retrieve type of field value: " + obj);
        }
    }
}
