package cern.jdve;

import cern.jdve.data.DataSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds an object (a rendering hint, an annotation) for all data sets, per data set and per data
 * point; the most specific one wins.
 */
class DataPointsObjectsManager {
    private Object object;
    private final Map<DataSet, Object> dataSetObjects = new HashMap<>();
    private final Map<DataSet, Map<Integer, Object>> pointObjects = new HashMap<>();

    void setObject(Object object) {
        this.object = object;
    }

    Object getObject() {
        return object;
    }

    void setObject(DataSet dataSet, Object object) {
        // Null removes the data set's own entry, so lookups fall back to the object for all.
        if (object == null) {
            dataSetObjects.remove(dataSet);
        } else {
            dataSetObjects.put(dataSet, object);
        }
    }

    /** The data set's object, else the one for all. */
    Object getObject(DataSet dataSet) {
        Object o = dataSetObjects.get(dataSet);
        return o != null ? o : object;
    }

    void setObject(DataSet dataSet, int index, Object object) {
        // Each data set gets its own index map. An empty map leaves containsDataPointsObject
        // false.
        Map<Integer, Object> points = pointObjects.computeIfAbsent(dataSet, k -> new HashMap<>());
        if (object == null) {
            points.remove(index);
        } else {
            points.put(index, object);
        }
    }

    /** The point's object, else the data set's, else the one for all. */
    Object getObject(DataSet dataSet, int index) {
        Map<Integer, Object> points = pointObjects.get(dataSet);
        Object o = points != null ? points.get(index) : null;
        // Falls back first to the data set's object, then to the one for all.
        return o != null ? o : getObject(dataSet);
    }

    boolean containsDataPointsObject(DataSet dataSet) {
        Map<Integer, Object> points = pointObjects.get(dataSet);
        return points != null && !points.isEmpty();
    }

    /** True if some object applies to the data set. */
    boolean containsObject(DataSet dataSet) {
        // Also true when only the object for all is set, because getObject(dataSet) falls back to
        // it.
        return getObject(dataSet) != null || containsDataPointsObject(dataSet);
    }
}
