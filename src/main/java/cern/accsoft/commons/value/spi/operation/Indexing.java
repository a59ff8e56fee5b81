/*
 * Selects from an array: a one-dimensional array yields the scalar at the stored index, or the
 * Euclidean norm of all its elements when no index was given, and a two-dimensional array yields
 * the column at the stored index as a new array. The index is checked once, at construction, and
 * then reused by every call.
 */
package cern.accsoft.commons.value.spi.operation;

import cern.accsoft.commons.value.Scalar;
import cern.accsoft.commons.value.ScalarArray;
import cern.accsoft.commons.value.ScalarArray2D;
import cern.accsoft.commons.value.Type;
import cern.accsoft.commons.value.ValueFactory;
import cern.accsoft.commons.value.operation.OperationException;
import cern.accsoft.commons.value.operation.OperationType;
import cern.accsoft.commons.value.operation.TypeReducingOperation;
import cern.japc.Array2D;

public class Indexing implements TypeReducingOperation {

	private final Integer index;

	public Indexing(Integer i) {
		// Null passes and means no index; negatives are rejected here, so neither execute method
		// ever receives one.
		if (i != null && i < 0) {
			throw new OperationException("array index cannot be negative");
		}
		this.index = i;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public OperationType getType() {
		return OperationType.INDEXING;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		return "[" + ((this.index != null) ? this.index : "") + "]";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Scalar execute(ScalarArray arr) {
		if (index != null) {
			return (Scalar) arr.getScalar(index);
		} else {
			// without an index, the Euclidean norm of the array is returned
			double result = 0.;
			// For elements 3 and 4 the sum is 9 + 16 = 25 and the result is 5; an empty array
			// gives 0.
			for (int i = 0; i < arr.getLength(); i++) {
				result += Math.pow(arr.getScalar(i).getDouble(), 2.);
			}
			return ValueFactory.createScalar(Math.sqrt(result));
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public ScalarArray execute(ScalarArray2D arr) {
		Array2D array2D = arr.getArray2D();
		double[] column = new double[arr.getRowCount()];
		for (int i = 0; i < column.length; i++) {
			column[i] = array2D.getDouble(i, index);
		}
		return ValueFactory.createScalarArray(column, Type.convertToArrayType(Type.convertToScalarType(arr.getType())));
	}

}
