/*
 * Builds one symbolic field of a bit pattern from rows of label, hex mask and hex value, and
 * decodes or encodes raw longs against those rows. The Builder collects rows in order, and the
 * private constructor parses them into parallel arrays indexed by row. A row matches when the
 * pattern's bits under its mask equal its value. Every lookup takes the first matching row, so row
 * order sets the priority when rows overlap.
 */
package cern.japc.spi.value;

import cern.accsoft.commons.util.Assert;
import cern.japc.ValueStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BitPatternFieldImpl implements BitPatternField {
    private static final Logger LOGGER = LoggerFactory.getLogger(BitPatternFieldImpl.class);
    private static final long serialVersionUID = 1L;
    
    
    /**
     * When set, a raw pattern of 0 decodes to an empty label and to status NONE before any row is
     * tried.
     */
    private final boolean bitEnum;
    private final String fieldName;
    private final String[] fieldItems;
    private final long[] masks;
    private final long[] values;
    private final String[] colors;
    private final String[] meanings;
    
    private BitPatternFieldImpl(Builder builder){
        
        List<BitPatternFieldRow> rows = builder.rows;
        // An empty builder fails this assertion before any array is sized.
        Assert.isTrue(!rows.isEmpty(), "Empty BitPatternField definition");
        
        fieldItems = new String[builder.rows.size()];
        masks = new long[builder.rows.size()];
        values = new long[builder.rows.size()];
        colors = new String[builder.rows.size()];
        meanings = new String[builder.rows.size()];
        bitEnum = builder.bitEnum;
        
        Set<String> labelPrefixes = new HashSet<String>();
        
        for (int i = 0; i < fieldItems.length; i++) {
            
            BitPatternFieldRow row = rows.get(i);
            masks[i] = hexToLong(row.getHexmask());
            values[i] = hexToLong(row.getHexval());
            fieldItems[i] = row.getLabel();
            colors[i] = row.getColor();
            meanings[i] = row.getMeaning();
            // check if label starts with a prefix that can be used as fieldName
            String prefix = extractPrefix(row.getLabel());
            if(prefix != null){
                labelPrefixes.add(prefix);
            }
        }
        
        // Exactly one distinct prefix is needed. Labels "PS/On" and "PS/Off" give the field name
        // "PS" and the items "On" and "Off". Two different prefixes fall back to the first row's
        // display name and keep the full labels.
        if(labelPrefixes.size() == 1){
            fieldName = labelPrefixes.iterator().next();
            // and clean the fieldItems
            stripPrefixFromListItems(fieldName + "/");
        }else{
            fieldName = rows.get(0).getDisplayName();
        }

        LOGGER.info("Created BitPatternFieldImpl: " + toString());
    }
    
    
    /**
     * @param hexvalue a hexadecimal string representation of a positive Long value ("0x" or "0X" optional)
     * @return the long value, otherwise a {@link NumberFormatException} is thrown
     */
    private long hexToLong(String hexvalue) {
        // Every "0x" or "0X" in the text is removed, not only a leading one, and the rest is
        // parsed in base 16. Text above 7FFFFFFFFFFFFFFF throws NumberFormatException.
        String trimmedValue = hexvalue.trim().replace("0x", "").replace("0X", "");
        return Long.parseLong(trimmedValue, 16);
    }
    
    private String extractPrefix(String label) {
        int slashIdx = label.indexOf('/');
        if(slashIdx > 0) {
            return label.substring(0, slashIdx);
        }else{
            // no prefix identified
            return null;
        }
    }
    
    private void stripPrefixFromListItems(String prefixToBeRemoved){
        for(int i = 0; i<fieldItems.length; i++){
            // replace removes every occurrence of the prefix in a label, not only the leading one.
            fieldItems[i] = fieldItems[i].replace(prefixToBeRemoved, "");
        }
    }
    
    @Override
    public String toString() {
        return "BitPatternFieldImpl [fieldName=" + fieldName + ", fieldItems=" + Arrays.toString(fieldItems) + "]";
    }

    @Override
    public String decodeFieldItem(long bitPatternValue) {
        if(bitEnum && bitPatternValue == 0){
            return "";
        }
        for (int i = 0; i < fieldItems.length; i++) {
            // With mask 0x3 and value 0x1, the pattern 0x5 matches, since 0x5 & 0x3 is 0x1.
            if ((masks[i] & bitPatternValue) == values[i]) {
                return fieldItems[i];
            }
        }
        return ILLEGAL_VALUE;
    }
    
    @Override
    public ValueStatus decodeFieldItemStatus(long bitPatternValue) {
        if(bitEnum && bitPatternValue == 0){
            return ValueStatus.NONE;
        }
        // Starting from "ERROR" makes a pattern that matches no row report ERROR. A matching row
        // with a null meaning sets meaning to null and the search goes on, so if no later match
        // has a meaning the result is NONE.
        String meaning = "ERROR";
        for (int i = 0; i < fieldItems.length; i++) {
            if ((masks[i] & bitPatternValue) == values[i]) {
                meaning = meanings[i];
                if (meaning != null) {
                    break;
                }
            }
        }
        
        if (meaning != null) {
            // Case is ignored; any meaning other than these five names falls through to NONE.
            switch (meaning.toUpperCase()) {
                case "NONE":
                    return ValueStatus.NONE;
                case "ON":
                    return ValueStatus.ON;
                case "OFF":
                    return ValueStatus.OFF;
                case "WARNING":
                    return ValueStatus.WARNING;
                case "ERROR":
                    return ValueStatus.ERROR;
                default:
                    break;
            }
        }
        return ValueStatus.NONE;
    }
    
    @Override
    public long decodeFieldValue(long bitPatternValue) {
        for (int i = 0; i < fieldItems.length; i++) {
            if ((masks[i] & bitPatternValue) == values[i]) {
                // The matched row's value is returned, not the masked pattern. No match gives 0,
                // the same result as matching a row whose value is 0.
                return values[i];
            }
        }
        return 0L;
    }
    
    @Override
    public long encodeFieldItem(long bitPatternValue, String interpretedFieldValue) {
        for (int i = 0; i < fieldItems.length; i++) {
            if (fieldItems[i].equals(interpretedFieldValue)) {
                // i is an int, so this resolves to the private index overload, not to the public
                // method taking a field value. A label with no row leaves the pattern unchanged.
                return encodeFieldValue(bitPatternValue, i);
            }
        }
        return bitPatternValue;
    }
    
    @Override
    public long encodeFieldValue(long bitPatternValue, long fieldValue) {
        // the first row with the given value is used
        int valueIdx = -1;
        // The valueIdx test stops the loop at the first row holding fieldValue; if there is none,
        // -1 is passed on and the pattern comes back unchanged.
        for (int i = 0; valueIdx == -1 && i < fieldItems.length; i++) {
            if (values[i] == fieldValue) {
                valueIdx = i;
            }
        }
        return encodeFieldValue(bitPatternValue, valueIdx);
    }
    
    
    private long encodeFieldValue(long bitPatternValue, int valueIdx) {
        long bitPatternValueLocal = bitPatternValue;
        if (valueIdx != -1) {
            long mask = masks[valueIdx];
            // OR and then XOR with the mask clear exactly the mask bits before the row value is
            // ORed in. With pattern 0xF6, mask 0x0F and value 0x03, the steps give 0xFF, then
            // 0xF0, then 0xF3.
            bitPatternValueLocal |= mask;
            bitPatternValueLocal ^= mask;
            bitPatternValueLocal |= values[valueIdx];
        }
        return bitPatternValueLocal;
    }
    
    @Override
    public String[] getFieldItems() {
        return fieldItems;
    }
    
    @Override
    public String getFieldName() {
        return fieldName;
    }



    private static class BitPatternFieldRow implements Serializable{
        private static final long serialVersionUID = 1L;

        private final String displayName;
        private final String label;
        private final String hexmask;
        private final String hexval;
        private final String color;
        private final String meaning;
        
        private BitPatternFieldRow( String displayName,
                                    String label,
                                    String hexmask,
                                    String hexval,
                                    String color,
                                    String meaning){
            this.displayName = displayName;
            this.label = label;
            this.hexmask = hexmask;
            this.hexval = hexval;
            this.color = color;
            this.meaning = meaning;
        }

        private String getDisplayName() {
            return displayName;
        }

        private String getLabel() {
            return label;
        }

        private String getHexmask() {
            return hexmask;
        }

        private String getHexval() {
            return hexval;
        }

        private String getColor() {
            return color;
        }

        private String getMeaning() {
            return meaning;
        }
        
        
    }
    
    public static class Builder{
        
        /**
         * Rows are kept in the order they are added, and this becomes the match priority of the
         * built field.
         */
        private final ArrayList<BitPatternFieldRow> rows = new ArrayList<BitPatternFieldRow>();
        private final boolean bitEnum;
        
        public Builder(boolean bitEnum){
            this.bitEnum = bitEnum;
        }
        
        public void addRow(String displayName,
                                 String label,
                                 String hexmask,
                                 String hexval,
                                 String color,
                                 String meaning){
            
            LOGGER.info("addRow("+displayName+","+label+","+hexmask+","+hexval+","+color+","+meaning+")");
            
            rows.add(new BitPatternFieldRow(displayName, label, hexmask, hexval, color, meaning));
        }
        
        public BitPatternFieldImpl build(){
            return new BitPatternFieldImpl(this);
        }
        
    }
    
}
