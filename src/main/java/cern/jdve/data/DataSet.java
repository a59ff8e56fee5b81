/*
 * Declares what every data set offers: indexed reading and editing of points, X and Y ranges,
 * named properties, an undefined-value marker, edit permission and an edition hint, lookups by X,
 * and listeners that hear of changes.
 */
package cern.jdve.data;

import cern.jdve.event.DataSetListener;
import cern.jdve.utils.DataRange;
import cern.jdve.utils.DataWindow;
import cern.jdve.utils.IndexWindow;

/**
 * A sequence of (x, y) data points, sorted by x, with named properties and listeners.
 */
public interface DataSet {
    String getName();

    void setName(String name);

    int getDataCount();

    double getX(int i);

    double getY(int i);

    /**
     * DefaultDataSet keeps the points sorted by inserting a point whose x is below the last X at
     * its ordered place instead of at the end.
     */
    void add(double x, double y);

    void add(int index, double x, double y);

    void set(int i, double x, double y);

    void remove(int fromIndex, int toIndex);

    void clear();

    DataRange getXRange();

    DataRange getYRange();

    Object getProperty(String propertyName);

    void setProperty(String propertyName, Object value, boolean notify);

    Double getUndefValue();

    void setUndefValue(Double undefValue);

    String getDataLabel(int i);

    boolean isEditable();

    void setEditable(boolean editable);

    @Deprecated
    boolean isVisible();

    void setVisible(boolean visible);

    EditionHint getEditionHint();

    void setEditionHint(EditionHint editionHint);

    boolean isAdjusting();

    void setAdjusting(boolean adjusting);

    int getDataPointIndex(double x);

    int indexOf(double x);

    double interpolate(double x);

    IndexWindow getIndexWindow(DataWindow window, boolean includeMarginal, IndexWindow indexWindow);

    void addDataSetListener(DataSetListener listener);

    void removeDataSetListener(DataSetListener listener);
}
