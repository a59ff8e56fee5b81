package cern.japc.spi.value;

import cern.japc.ValueStatus;

import java.io.Serializable;

/**
 * In a {@link BitPattern}, the fields are all symbolic.
 * Each field like "Signal 1" or "Signal 2" in the <b>BIT_PATTERN</b>
 * value is treated like a single <b>STRING</b> value.
 */
public interface BitPatternField extends Serializable {
    
    /**
     * Returned by decodeFieldItem when no row of the field matches the given value.
     */
    public static final String ILLEGAL_VALUE = "Illegal";
    
    /**
     * @return the names of the symbolic field in the <B>BIT_PATTERN</B> for which
     *         this <B>BitPatternField</B> is defined
     */
    String getFieldName();
    
    /**
     * @return the list of constant values which are defined for the symbolic
     *         field in a <B>BIT_PATTERN</B> for which
     *         this <B>BitPatternField</B> is defined
     */
    String[] getFieldItems();
    
    /**
     * @return the string value for the given <B>BIT_PATTERN</B> value; returns
     *         <B>ILLEGAL_VALUE</B> if given value is not defined in field
     */
    String decodeFieldItem(long bitPatternValue);
    
    /**
     * @return most appropriate {@link ValueStatus} for a bitpattern field
     *         e.g:
     *         <ul>
     *         <li>ValueStatus.ERROR if the field value is wrong/unexpected</li>
     *         <li>ValueStatus.WARNING if the field value indicates a warning</li>
     *         <li>ValueStatus.NONE in other case.</li>
     *         </ul>
     */
    ValueStatus decodeFieldItemStatus(long bitPatternValue);
    
    /**
     * @return the bit mask value for the given <B>BIT_PATTERN</B> value or
     *         <B>0L</b> if no matching bit mask value was defined
     */
    long decodeFieldValue(long bitPatternValue);
    
    /**
     * @return updated <B>BIT_PATTERN</B> value with bit field set for the
     *         given string value, leaving other fields untouched,
     *         unmodified given <B>BIT_PATTERN</B> value if the interpreted
     *         field value is not defined in field
     */
    long encodeFieldItem(long bitPatternValue,
                         String interpretedFieldValue);
    
    /**
     * @return updated <B>BIT_PATTERN</B> value with bit field set for the
     *         given bit mask value, leaving other fields untouched,
     *         unmodified given <B>BIT_PATTERN</B> value if the field value
     *         is not defined in the field
     */
    long encodeFieldValue(long bitPatternValue,
                          long fieldValue);
    
}
