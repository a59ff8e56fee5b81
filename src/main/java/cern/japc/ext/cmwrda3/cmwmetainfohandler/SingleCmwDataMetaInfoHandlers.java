/*
 * Shared helpers for the suffix handlers: reading a numeric meta-info entry as a double or long,
 * finding the main field's value by stripping the suffix from the tag, and turning a unit field's
 * converted value into unit text. Data access errors are logged and rethrown as value conversion
 * errors.
 */
package cern.japc.ext.cmwrda3.cmwmetainfohandler;

import cern.cmw.data.Data;
import cern.cmw.data.DataException;
import cern.japc.SimpleDescriptor;
import cern.japc.SimpleParameterValue;
import cern.japc.ValueConversionException;
import cern.japc.ValueType;
import cern.japc.spi.value.simple.AbstractSimpleValue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helpers shared by the single meta-info field handlers.
 */
class SingleCmwDataMetaInfoHandlers {

    private static Logger LOGGER = LoggerFactory.getLogger(SingleCmwDataMetaInfoHandlers.class);

    private static final Set<ValueType> VALID_UNIT_VALUE_TYPES = new HashSet<>(
            Arrays.asList(ValueType.STRING, ValueType.ENUM)
    );

    /**
     * Integer unit types that give an empty unit without a warning, but only when no descriptor is
     * given.
     */
    private static final Set<ValueType> ACCEPTED_UNIT_VALUE_TYPES_NO_DESCRIPTOR = new HashSet<>(
            Arrays.asList(ValueType.BYTE, ValueType.SHORT, ValueType.INT, ValueType.LONG)
    );

    /**
     * Widens any integer or floating entry type to double; any other entry type, such as a string,
     * gives 0.0 rather than an error.
     */
    static double extractDoubleFromDataEntry(Data dataEntry, String tagName) {
        try {
            switch (dataEntry.getEntry(tagName).getType()) {
                case DT_FLOAT:
                    return dataEntry.getFloat(tagName);
                case DT_DOUBLE:
                    return dataEntry.getDouble(tagName);
                case DT_BYTE:
                    return dataEntry.getByte(tagName);
                case DT_INT:
                    return dataEntry.getInt(tagName);
                case DT_LONG:
                    return dataEntry.getLong(tagName);
                case DT_SHORT:
                    return dataEntry.getShort(tagName);
                default:
                    return 0.0d;
            }
        } catch (DataException e) {
            LOGGER.error(e.getMessage(), e);
            throw new ValueConversionException(e.getMessage());
        }
    }

    /**
     * Like the double variant but limited to integer types, so a float or double entry yields 0
     * instead of being truncated.
     */
    static long extractLongFromDataEntry(Data dataEntry, String tagName) {
        try {
            switch (dataEntry.getEntry(tagName).getType()) {
                case DT_BYTE:
                    return dataEntry.getByte(tagName);
                case DT_INT:
                    return dataEntry.getInt(tagName);
                case DT_LONG:
                    return dataEntry.getLong(tagName);
                case DT_SHORT:
                    return dataEntry.getShort(tagName);
                default:
                    return 0L;
            }
        } catch (DataException e) {
            LOGGER.error(e.getMessage(), e);
            throw new ValueConversionException(e.getMessage());
        }
    }

    /**
     * Returns null when the map has no entry for the main field, which every handler checks; a
     * value that is not an AbstractSimpleValue fails the cast.
     */
    static AbstractSimpleValue findMainFieldValue(String tag, Map<String, SimpleParameterValue> values, String metaInfoFieldNameSuffix) {
        return (AbstractSimpleValue) values.get(findMainFieldName(tag, metaInfoFieldNameSuffix));
    }

    /**
     * Cuts by suffix length only, without checking the text, so "volt_UNITS" with "_units" gives
     * "volt", since both spellings have the same length.
     */
    private static String findMainFieldName(String tag, String metaInfoFieldNameSuffix) {
        return tag.substring(0, tag.length() - metaInfoFieldNameSuffix.length());
    }

    /**
     * The unit comes from the unit field's own converted value, looked up by its full tag; without
     * a descriptor that value must be in the map, because its type is then read from it.
     */
    static String extractUnitFromDataEntry(String unitTag, Map<String, SimpleParameterValue> values, SimpleDescriptor unitDescriptor) {
        SimpleParameterValue unitSimpleValue = values.get(unitTag);
        final ValueType unitValueType = findValueType(unitDescriptor, unitSimpleValue);
        final boolean descriptorAvailable = unitDescriptor != null;
        if (isUnitFieldValueTypeSupported(unitValueType)) {
            return unitSimpleValue.getString();
        } else {
            // Other types give an empty unit; the warning is skipped only for the integer types
            // when no descriptor is given.
            if (!isUnitFieldValueTypeAccepted(unitValueType, descriptorAvailable)) {
                LOGGER.warn("Unsupported value type for {} field: {}", unitTag, unitSimpleValue.getValueType());
            }
            return "";
        }
    }

    private static ValueType findValueType(SimpleDescriptor fieldDescriptor, SimpleParameterValue fieldValue) {
        return fieldDescriptor == null ? fieldValue.getValueType() : fieldDescriptor.getValueType();
    }

    private static boolean isUnitFieldValueTypeAccepted(ValueType unitValueType, boolean descriptorAvailable) {
        return (!descriptorAvailable && ACCEPTED_UNIT_VALUE_TYPES_NO_DESCRIPTOR.contains(unitValueType)) || isUnitFieldValueTypeSupported(unitValueType);
    }

    private static boolean isUnitFieldValueTypeSupported(ValueType unitValueType) {
        return VALID_UNIT_VALUE_TYPES.contains(unitValueType);
    }
}
