/*
 * Holds one timestamped vector of strings, optionally with an indexes array that stays null when
 * the two-argument constructor is used. Element accessors use the given index directly as an array
 * position and never consult indexes. equals and hashCode both compare the values and indexes
 * arrays by content. clone deep-copies both arrays, while alignToTimestamp shares them under a new
 * stamp.
 */
package cern.accsoft.cals.extr.domain.core.timeseriesdata.spi;

import cern.accsoft.cals.extr.domain.core.constants.LoggingTimeZone;
import cern.accsoft.cals.extr.domain.core.constants.VariableDataType;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesData;
import cern.accsoft.cals.extr.domain.util.DateUtils;

import com.google.common.base.Joiner;

import java.sql.Timestamp;
import java.util.Arrays;

public class VectorStringData extends AbstractTimeseriesDataImpl {

    private static final long serialVersionUID = 9215565651057512912L;

    /**
     * Left null by the two-argument constructor; clone, equals and hashCode all allow for that.
     */
    private int[] indexes;
    private final String[] values;
    
    public VectorStringData(Timestamp stamp, String[] values, int[] indexes) {
        super(stamp);
        this.indexes = indexes;
        this.values = values;
    }

    public VectorStringData(Timestamp stamp, String[] values) {
        super(stamp);
        this.values = values;
    }    
    
    @Override
    public int[] getVectorIndexes() throws NoSuchMethodException {
        return this.indexes;
    }

    @Override
    public String[] getStringValues() {
        return this.values;
    }
    
    @Override
    public String getStringValueAtIndex(int index) throws NoSuchMethodException {
        // index is a direct array position with no mapping through indexes, and an out-of-range
        // index throws ArrayIndexOutOfBoundsException.
        return this.values[index];
    }	
   
    @Override
    public VariableDataType getVariableDataType() {
        return VariableDataType.VECTOR_STRING;
    }

    @Override
    public TimeseriesData clone() {
        // Strings are immutable, so a copied array is enough for an independent clone; a null
        // indexes stays null.
        return new VectorStringData(new Timestamp(getStamp().getTime()), Arrays.copyOf(this.values, this.values.length),
                this.indexes == null ? null : Arrays.copyOf(this.indexes, this.indexes.length));
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + Arrays.hashCode(this.indexes);
        result = prime * result + Arrays.hashCode(this.values);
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
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // VectorStringData.
        if (getClass() != obj.getClass()) {
            return false;
        }
        VectorStringData other = (VectorStringData) obj;
        if (!Arrays.equals(this.indexes, other.indexes)) {
            return false;
        }
        if (!Arrays.equals(this.values, other.values)) {
            return false;
        }
        return true;
    }

    @Override
    public void print(LoggingTimeZone timezone) {
        // deepToString gives [a, b], and its brackets are turned into braces, so values a and b
        // print as {a, b}.
        System.out.println("\tTimestamp(" + timezone + "): \"" + DateUtils.getFormattedStamp(getStamp(), timezone)
                + "\" Values: " + Arrays.deepToString(this.values).replace("[", "{").replace("]", "}"));
    }

	/**
	 * Null elements are written as empty values, so the column positions are kept.
	 */
	public void appendDelimitedValues(StringBuilder sb, String delimiter){
		// For example, values a, null, b with a comma delimiter give a,,b.
		sb.append(Joiner.on(delimiter).useForNull("").join(values));
	}

	@Override
	public String toStringValue() throws NoSuchMethodException {
		if (values != null) {
			return "string array with " + values.length + " values";
		}
		return null;
	}

	@Override
	public String toStringValue(int index) {
		return values[index];
	}

	@Override
	public boolean isNullValue(int index) throws NoSuchMethodException {
		// Checks the element at that array position directly, without mapping through indexes.
		return values[index] == null;
	}

	@Override
	public TimeseriesData alignToTimestamp(Timestamp timestamp) throws NoSuchMethodException {
        // The new instance shares the same arrays, uncopied, under the new stamp.
        return new VectorStringData(timestamp, this.values, this.indexes);
      
	}

	public int getElementCount() {
		return values.length;
	}

}
