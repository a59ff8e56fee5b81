/*
 * Abstract base for matrix-valued timeseries entries: it fixes the data type to MATRIX_NUMERIC and
 * makes each subclass supply both the double and the long matrix views, printing and delimited
 * text output, while the timestamp stays with the parent class.
 */
package cern.accsoft.cals.extr.domain.core.timeseriesdata.spi;

import cern.accsoft.cals.extr.domain.core.constants.LoggingTimeZone;
import cern.accsoft.cals.extr.domain.core.constants.VariableDataType;

import java.sql.Timestamp;

/**
 * This is the base implementation for variables containing multi-dimensional
 * arrays (matrix) of numeric values.
 */
public abstract class MatrixNumericData extends AbstractTimeseriesDataImpl {

    /** UID for serialisation */
    private static final long serialVersionUID = 4472046603472944130L;

    protected MatrixNumericData(Timestamp stamp) {
        super(stamp);
    }

    @Override
    public VariableDataType getVariableDataType() {
        return VariableDataType.MATRIX_NUMERIC;
    }

    @Override
    public abstract void print(LoggingTimeZone timezone);

    /**
     * Writes the matrix as text into the caller's builder, with the delimiter between values; each
     * subclass chooses how numbers are rendered.
     */
    public abstract void appendDelimitedValues(StringBuilder sb, String delimiter);

    @Override
    public abstract double[][] getMatrixDoubleValues() throws NoSuchMethodException;

    @Override
    public abstract long[][] getMatrixLongValues() throws NoSuchMethodException;
}
