/*
 * Describes a change of a data set: DATA_ADDED or DATA_REMOVED with an index range, or
 * PROPERTY_CHANGED with a property name and its old and new values. Each public constructor routes
 * through the private one and sets the fields it does not take to -1 or null.
 */
package cern.jdve.event;

import cern.jdve.data.DataSet;
import java.util.EventObject;

/**
 * Tells that points or a property of a data set changed.
 */
public class DataSetEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    public static final int DATA_ADDED = 1;
    public static final int DATA_REMOVED = 2;
    public static final int PROPERTY_CHANGED = 4;

    private final int type;
    private final int firstIndex;
    private final int lastIndex;
    private final String propertyName;
    private final Object oldValue;
    private final Object newValue;

    /**
     * The indices are set to -1 and the property fields to null, so this form carries only the
     * type.
     */
    public DataSetEvent(DataSet source, int type) {
        this(source, type, -1, -1, null, null, null);
    }

    public DataSetEvent(DataSet source, int type, int firstIndex, int lastIndex) {
        this(source, type, firstIndex, lastIndex, null, null, null);
    }

    /**
     * The type is always PROPERTY_CHANGED here, and the index range is -1.
     */
    public DataSetEvent(DataSet source, String propertyName, Object oldValue, Object newValue) {
        this(source, PROPERTY_CHANGED, -1, -1, propertyName, oldValue, newValue);
    }

    private DataSetEvent(DataSet source, int type, int firstIndex, int lastIndex, String propertyName,
            Object oldValue, Object newValue) {
        super(source);
        this.type = type;
        this.firstIndex = firstIndex;
        this.lastIndex = lastIndex;
        this.propertyName = propertyName;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public DataSet getDataSet() {
        return (DataSet) getSource();
    }

    public int getType() {
        return type;
    }

    public int getFirstIndex() {
        return firstIndex;
    }

    public int getLastIndex() {
        return lastIndex;
    }
}
