package cern.japc;

import java.io.Serializable;

/**
 * Describes how a long value is split into named bit fields, each field decoding to a value, an
 * item name and a status.
 */
public interface BitPattern extends Serializable {
    int size();

    String[] getFieldNames();

    String[] getFieldItems(String fieldName);

    String[] getFieldItems(int fieldIndex);

    String decodeFieldItem(String fieldName, long bitPatternValue);

    String decodeFieldItem(int fieldIndex, long bitPatternValue);

    ValueStatus decodeFieldItemStatus(int fieldIndex, long bitPatternValue);

    long decodeFieldValue(String fieldName, long bitPatternValue);

    /**
     * Takes the whole current pattern value and returns the whole new one; the caller writes the
     * result back.
     */
    long encodeFieldValue(String fieldName, long bitPatternValue, long fieldValue);

    long encodeFieldItem(String fieldName, long bitPatternValue, String fieldItem);

    long encodeFieldItem(int fieldIndex, long bitPatternValue, String fieldItem);
}
