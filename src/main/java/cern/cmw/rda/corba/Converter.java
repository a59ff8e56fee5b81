/*
 * Translates between the CMW Data container, a set of tagged DataEntry values, and its CORBA form,
 * an array of tag/value pairs whose values are _ValueHolder unions. toCorba and fromCorba walk the
 * entries in order and hand each value to toAny or fromAny. Those two switch on the value's type
 * and copy one member across. A failure while converting a single value is rethrown as the
 * unchecked CmwInternalError.
 */
package cern.cmw.rda.corba;

import cern.cmw.CmwInternalError;
import cern.cmw.Data;
import cern.cmw.DataEntry;
import cern.cmw.TypeMismatch;
import cern.cmw.corba.cmw._ValueHolder;

/**
 * <code>Converter</code> is a class used to convert between CORBA IDL data format and Java data format.
 */
public final class Converter {
    private Converter() {}

    /**
     * Maps each DataEntry type code to one union member, keeping widths: Java int goes to the IDL
     * long member and Java long to longlong. TYPE_NULL selects the union's default member. An
     * unlisted type code, or a TypeMismatch from extraction, becomes CmwInternalError.
     */
    private static _ValueHolder toAny(DataEntry entry) {
        _ValueHolder result = new _ValueHolder();

        try {
            switch (entry.getValueType()) {
            case DataEntry.TYPE_NULL: {
                result.__default();
                break;
            }
            case DataEntry.TYPE_BOOLEAN: {
                result.boolValue(entry.extractBoolean());
                break;
            }
            case DataEntry.TYPE_BYTE: {
                result.octetValue(entry.extractByte());
                break;
            }
            case DataEntry.TYPE_SHORT: {
                result.shortValue(entry.extractShort());
                break;
            }
            case DataEntry.TYPE_INT: {
                result.longValue(entry.extractInt());
                break;
            }
            case DataEntry.TYPE_LONG: {
                result.longlongValue(entry.extractLong());
                break;
            }
            case DataEntry.TYPE_FLOAT: {
                result.floatValue(entry.extractFloat());
                break;
            }
            case DataEntry.TYPE_DOUBLE: {
                result.doubleValue(entry.extractDouble());
                break;
            }
            case DataEntry.TYPE_STRING: {
                result.stringValue(entry.extractString());
                break;
            }
            case DataEntry.TYPE_BOOLEAN_ARRAY: {
                result.boolArrayValue(entry.extractBooleanArray());
                break;
            }
            case DataEntry.TYPE_BYTE_ARRAY: {
                result.octetArrayValue(entry.extractByteArray());
                break;
            }
            case DataEntry.TYPE_SHORT_ARRAY: {
                result.shortArrayValue(entry.extractShortArray());
                break;
            }
            case DataEntry.TYPE_INT_ARRAY: {
                result.longArrayValue(entry.extractIntArray());
                break;
            }
            case DataEntry.TYPE_LONG_ARRAY: {
                result.longlongArrayValue(entry.extractLongArray());
                break;
            }
            case DataEntry.TYPE_FLOAT_ARRAY: {
                result.floatArrayValue(entry.extractFloatArray());
                break;
            }
            case DataEntry.TYPE_DOUBLE_ARRAY: {
                result.doubleArrayValue(entry.extractDoubleArray());
                break;
            }
            case DataEntry.TYPE_STRING_ARRAY: {
                result.stringArrayValue(entry.extractStringArray());
                break;
            }
            default:
                throw new CmwInternalError("Converter.toAny: Illegal type code");
            }
        } catch (TypeMismatch ex) {
            throw new CmwInternalError("Converter.toAny: Type mismatch");
        }

        return result;
    }

    /**
     * Dispatches on the union discriminator and inserts the member it reads, so the overload of
     * insert chosen decides the new entry's type. Any exception while reading a member is wrapped,
     * with its text, in CmwInternalError.
     */
    private static DataEntry fromAny(_ValueHolder any) {
        DataEntry result = new DataEntry();

        try {
            switch (any.discriminator()) {
            case '1': {
                result.insert(any.boolValue());
                break;
            }
            case '2': {
                result.insert(any.octetValue());
                break;
            }
            case '3': {
                result.insert(any.shortValue());
                break;
            }
            case '4': {
                result.insert(any.longValue());
                break;
            }
            case '5': {
                result.insert(any.longlongValue());
                break;
            }
            case '6': {
                result.insert(any.floatValue());
                break;
            }
            case '7': {
                result.insert(any.doubleValue());
                break;
            }
            case '8': {
                result.insert(any.stringValue());
                break;
            }
            case 'a': {
                result.insert(any.boolArrayValue());
                break;
            }
            case 'b': {
                result.insert(any.octetArrayValue());
                break;
            }
            case 'c': {
                result.insert(any.shortArrayValue());
                break;
            }
            case 'd': {
                result.insert(any.longArrayValue());
                break;
            }
            case 'e': {
                result.insert(any.longlongArrayValue());
                break;
            }
            case 'f': {
                result.insert(any.floatArrayValue());
                break;
            }
            case 'g': {
                result.insert(any.doubleArrayValue());
                break;
            }
            case 'h': {
                result.insert(any.stringArrayValue());
                break;
            }
            default: {
                // unknown or null values leave the entry empty
                break;
            }
            }
        } catch (Exception ex) {
            throw new CmwInternalError("Converter.fromAny: exception " + ex);
        }

        return result;
    }

    /**
     * Builds a fresh Data and fills it through the two-argument form.
     */
    public static Data fromCorba(cern.cmw.corba.cmw.DataEntry[] data) {
        Data result = new Data();

        fromCorba(result, data);

        return result;
    }

    /**
     * Empties the target before copying, so no earlier entries survive; a null array therefore
     * leaves the target empty rather than failing. Entries are added in array order under their
     * own tags.
     */
    public static void fromCorba(Data data, cern.cmw.corba.cmw.DataEntry[] idlData) {
        data.removeAll();
        if (idlData == null) {
            return;
        }

        DataEntry entry;
        for (int i = 0; i < idlData.length; i++) {
            entry = fromAny(idlData[i].value);
            data.add(idlData[i].tag, entry);
        }
    }

    public static cern.cmw.corba.cmw.DataEntry[] toCorba(Data data) {
        // Sized from data.size() and filled by index from getTags(), so getTags() must return at
        // least that many tags, in the order the output should have.
        cern.cmw.corba.cmw.DataEntry[] result = new cern.cmw.corba.cmw.DataEntry[data.size()];

        String[] tags = data.getTags();

        for (int i = 0; i < data.size(); i++) {
            result[i] = new cern.cmw.corba.cmw.DataEntry();
            result[i].tag = tags[i];
            // Each slot gets a fresh IDL entry, and its value goes through toAny, which throws
            // CmwInternalError for unsupported types.
            result[i].value = toAny(data.get(tags[i]));
        }
        return result;
    }
}
