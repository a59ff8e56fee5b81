/*
 * Holds one acquisition of a double matrix and exposes it in several forms. The constructor stores
 * the caller's array as is and derives the row and column counts once. print, equality,
 * alignToTimestamp and getMatrixDoubleValues work on the stored array directly, while
 * appendDelimitedValues, toStringValue and getMatrixLongValues rely on the cached counts.
 */
package cern.accsoft.cals.extr.domain.core.timeseriesdata.spi;

import cern.accsoft.cals.extr.domain.core.constants.LoggingTimeZone;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesData;
import cern.accsoft.cals.extr.domain.util.DateUtils;
import cern.accsoft.cals.extr.domain.util.NumericUtils;

import com.google.common.base.Joiner;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This is the implementation for variable containing matrix of numeric
 * (double-FPN) values at a single acquisition time.
 */
public class MatrixNumericDoubleData extends MatrixNumericData {

    /** UID for serialisation */
    private static final long serialVersionUID = 4810611356461167786L;

    private final double[][] values;

    /**
     * Set once in the constructor and never updated; both are 0 for a null matrix.
     */
    private final int rows;
    private final int columns;

    public MatrixNumericDoubleData(Timestamp stamp, double[][] values) {
        super(stamp);
        this.values = values;

        if (values != null) {
            this.rows = values.length;
            // The column count comes from the first row only, so a 2x3 input gives rows 2 and
            // columns 3, and the loops below read three entries from every row.
            this.columns = values.length > 0 ? values[0].length : 0;
        } else { // default to empty matrix
            this.rows = 0;
            this.columns = 0;
        }
    }

    @Override
    public void print(LoggingTimeZone timezone) {
        // The brackets from deepToString become braces, so a 2x2 matrix prints as {{1.0, 2.0},
        // {3.0, 4.0}}; a null matrix prints as null.
        System.out.println("\tTimestamp(" + timezone + "): \"" + DateUtils.getFormattedStamp(this.getStamp(), timezone) + "\" Values: "
                + Arrays.deepToString(values).replace("[", "{").replace("]", "}"));
    }

    @Override
    public void appendDelimitedValues(StringBuilder sb, String delimiter) {
        // Each row becomes one line of values joined by the delimiter, followed by the platform
        // line separator; a matrix with no rows appends nothing.
        for (int i = 0; i < this.rows; i++) {
            List<String> rowString = new ArrayList<>(this.columns * 3);
            for (int j = 0; j < this.columns; j++) {
                rowString.add(NumericUtils.convertDoubleToStringEfficiently(values[i][j]));
            }
            sb.append(Joiner.on(delimiter).join(rowString));
            sb.append(System.getProperty("line.separator"));
        }

    }

    @Override
    public String toStringValue() throws NoSuchMethodException {
        // only a summary of the matrix size is returned
        if (values != null) {
            // For a 2x3 matrix this returns "matrix array with 6 values".
            return "matrix array with " + (this.rows * this.columns) + " values";
        }

        return null;
    }

    @Override
    public TimeseriesData alignToTimestamp(Timestamp timestamp) throws NoSuchMethodException {
        // Only the timestamp changes; the new entry shares the same values array.
        return new MatrixNumericDoubleData(timestamp, values);
    }

    @Override
    public double[][] getMatrixDoubleValues() throws NoSuchMethodException {
        // Returns the stored array itself, so any change the caller makes shows up in this object.
        return this.values;
    }

    @Override
    public long[][] getMatrixLongValues() throws NoSuchMethodException {
        // A new array is built on each call; for a null matrix rows and columns are 0, so an empty
        // long[0][0] is returned instead of null.
        long[][] longValues = new long[rows][columns];

        // now convert all values to long values
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                longValues[i][j] = NumericUtils.convertDoubleToLongSafely(values[i][j]);
            }
        }

        return longValues;
    }

    @Override
    public TimeseriesData clone() {
        // Arrays.copyOf copies only the outer array, so the row arrays stay shared with the
        // original; the stamp must be non-null here.
        return new MatrixNumericDoubleData(new Timestamp(this.getStamp().getTime()), values == null ? null : Arrays.copyOf(values, values.length));
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only the matrix contents are hashed; the timestamp is left out, in line with equals.
        result = prime * result + Arrays.deepHashCode(values);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // The exact class must match, so a long matrix holding the same numbers never equals a
        // double one.
        if (getClass() != obj.getClass()) {
            return false;
        }
        MatrixNumericDoubleData other = (MatrixNumericDoubleData) obj;
        // Two null matrices count as equal, but a null matrix and an empty one do not.
        if (!Arrays.deepEquals(values, other.values)) {
            return false;
        }
        return true;
    }
}
