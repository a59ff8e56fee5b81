/*
 * Holds one timestamped vector of long values and serves it in the forms the superclass asks for:
 * raw longs, doubles, and deprecated BigDecimals. When built with an indexes array, the instance
 * stands for a subset of a larger vector. Single-element accessors then pass the requested index
 * through getPositionIndex, and a result of -1 means the index is not held. clone deep-copies the
 * stamp and arrays, while alignToTimestamp reuses the same arrays under a new stamp.
 */
package cern.accsoft.cals.extr.domain.core.timeseriesdata.spi;

import cern.accsoft.cals.extr.domain.core.constants.LoggingTimeZone;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesData;
import cern.accsoft.cals.extr.domain.util.DateUtils;
import cern.accsoft.cals.extr.domain.util.NumericUtils;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Arrays;

public class VectorNumericLongData extends VectorNumericData {

    /**
     * Unique serial identifier
     */
    private static final long serialVersionUID = -3331196909533863502L;

    /**
     * Backing array; positions from getPositionIndex index into it. The constructors,
     * getLongValues and alignToTimestamp share it rather than copy it.
     */
    private long[] longValues = null;

    public VectorNumericLongData(Timestamp stamp, long[] longValues) {
        super(stamp);
        this.longValues = longValues;
    }

    // Constructor used in the case of subset vector request
    public VectorNumericLongData(Timestamp stamp, long[] longValues, int[] indexes) {
        // The superclass keeps indexes, which later map a requested vector index to a position in
        // longValues.
        super(stamp, indexes);
        this.longValues = longValues;
    }

    /**
     * Return the vector values in BigDecimal notation
     * @return array of BigDecimal values
     */
    @Deprecated
    @Override
    public BigDecimal[] getVectorNumericValues() {
        // Each long becomes an exact BigDecimal, so even values beyond double precision keep every
        // digit.
        BigDecimal[] bigDecimalValues = new BigDecimal[this.longValues.length];
        for (int i = 0; i < this.longValues.length; i++) {
            bigDecimalValues[i] = new BigDecimal(this.longValues[i]);
        }
        return bigDecimalValues;
    }

    @Override
    public double[] getDoubleValues() {
        double[] doubleValues = new double[this.longValues.length];
        for (int i = 0; i < this.longValues.length; i++) {
            doubleValues[i] = NumericUtils.convertLongToDoubleSafely(this.longValues[i]);
        }
        return doubleValues;
    }

    @Override
    public long[] getLongValues() {
        // Returns the internal array itself, so a caller's changes show up in this object and in
        // any aligned copies.
        return this.longValues;
    }

    /**
     * Returns the value in BigDecimal notation for a particular index in the vector
     * 
     * @param index
     *            in the vector values.
     */
    @Deprecated
    @Override
    public BigDecimal getNumericValueAtVectorIndex(int index) {
        // A -1 position gives null here, whereas the double and long accessors throw instead. The
        // whole array is converted before one element is picked.
        int position = getPositionIndex(index);
        if (position != -1) {
            return getVectorNumericValues()[position];
        }
        return null;
    }

    /**
     * Returns the value in double notation for a particular index in the vector
     * 
     * @param index
     *            index in the vector values.
     * @return the double value corresponding to the index, throws if the index is out of bounds
     */

    @Override
    public double getDoubleValueAtIndex(int index) {
        int position = getPositionIndex(index);
        if (position != -1) {
            return NumericUtils.convertLongToDoubleSafely(this.longValues[position]);
        }

        // index out of bounds
        throw INDEX_OUT_OF_BOUND_EXCEPTION;
    }

    @Override
    public long getLongValueAtIndex(int index) {
        // For a subset, index is a vector index and position is its place in longValues; -1 throws
        // INDEX_OUT_OF_BOUND_EXCEPTION.
        int position = getPositionIndex(index);
        if (position != -1) {
            return this.longValues[position];
        }

        // index out of bounds
        throw INDEX_OUT_OF_BOUND_EXCEPTION;
    }

    @Override
    public TimeseriesData clone() {

        // A subset clone gets its own copy of indexes, so it maps indexes the same way. The stamp
        // is rebuilt from its millisecond time, so nanoseconds below a millisecond are not carried
        // over.
        if (this.isSubSet()) {
            return new VectorNumericLongData(new Timestamp(getStamp().getTime()),
                    Arrays.copyOf(this.longValues, this.longValues.length), Arrays.copyOf(this.indexes, this.indexes.length));
        } else {
            return new VectorNumericLongData(new Timestamp(getStamp().getTime()), Arrays.copyOf(this.longValues,
                    this.longValues.length));
        }
    }

    @Override
    public boolean equals(Object obj) {

        VectorNumericLongData vn = null;

        // The type check comes first so the cast below cannot fail. super.equals then compares the
        // inherited state before the values are compared element by element.
        if (!(obj instanceof VectorNumericLongData)) {
            return false;
        }

        if (super.equals(obj)) {
            vn = (VectorNumericLongData) obj;

            // check if values are equal
            if (vn.longValues.length != this.longValues.length) {
                return false;
            }

            for (int i = 0; i < vn.longValues.length; i++) {
                if (!(this.longValues[i] == vn.longValues[i])) {
                    return false;
                }
            }
        } else {
            return false;
        }

        return true;
    }

    @Override
    public void print(LoggingTimeZone timezone) {
        StringBuffer vs = new StringBuffer("{");
        // Writes every value but the last followed by a comma, then the last with the closing
        // brace, so values 3 and 7 print as {3,7}. The array needs at least one value.
        for (int i = 0; i < this.longValues.length - 1; i++) {
            vs.append(this.longValues[i] + ",");
        }
        vs.append(this.longValues[this.longValues.length - 1] + "}");

        if (this.isSubSet()) {
            StringBuffer idx = new StringBuffer("{");
            // Indexes are formatted the same way, read from getVectorNumericIndexes.
            for (int i = 0; i < getVectorNumericIndexes().length - 1; i++) {
                idx.append(getVectorNumericIndexes()[i] + ",");
            }
            idx.append(getVectorNumericIndexes()[getVectorNumericIndexes().length - 1] + "}");
            System.out.println("\tTimestamp(" + timezone + "): \"" + DateUtils.getFormattedStamp(getStamp(), timezone)
                    + "\" Values: " + vs + " Indexes:" + idx);
        } else {
            System.out.println("\tTimestamp(" + timezone + "): \"" + DateUtils.getFormattedStamp(getStamp(), timezone)
                    + "\" Values: " + vs);
        }
    }
    
    @Override
    public void appendDelimitedValues(StringBuilder sb, String delimiter) {
    		// The first value is written without a delimiter and each later one after a delimiter,
    		// so 1, 2, 3 with ";" give 1;2;3. Needs at least one value.
    		sb.append(longValues[0]);
    		
    		for(int k = 1; k < longValues.length; k++) {
    			sb.append(delimiter);
    			sb.append(longValues[k]);
    		}
    }
    
	@Override
	public int getElementCount() {
		return longValues.length;
	}
	
	@Override
	public String toStringValue(int index) {
		// Goes through getLongValueAtIndex, so the same index mapping and exception apply.
		return String.valueOf(getLongValueAtIndex(index));
	}
	
	@Override
	public boolean isNullValue(int index) throws NoSuchMethodException {
		// A long array cannot hold null elements, so every index reports false.
		return false;
	}

	@Override
	public String toStringValue() throws NoSuchMethodException {
		if (longValues != null) {
			return "long array with " + longValues.length + " values";
		}
		return null;
	}

	@Override
	public TimeseriesData alignToTimestamp(Timestamp timestamp) throws NoSuchMethodException {
		// The new instance keeps the same value and index arrays, not copies, under the new stamp.
		return new VectorNumericLongData(timestamp, this.longValues, this.indexes);
	}

}
