/*
 * Reports a change of a data source's data sets with a type code; the one-argument constructor
 * uses DATA_SETS_CHANGED as the general case.
 */
package cern.jdve.event;

import cern.jdve.data.DataSource;
import java.util.EventObject;

/**
 * Tells that the data sets of a data source changed.
 */
public class DataSourceEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    public static final int DATA_SETS_CHANGED = 1;
    public static final int DATA_SET_ADDED = 2;
    public static final int DATA_SET_REMOVED = 3;

    private final int type;

    public DataSourceEvent(DataSource source) {
        this(source, DATA_SETS_CHANGED);
    }

    public DataSourceEvent(DataSource source, int type) {
        super(source);
        this.type = type;
    }
}
