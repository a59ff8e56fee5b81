/*
 * Scalar array laid out in rows and columns, adding row and column counts.
 */
package cern.accsoft.commons.value;

import cern.japc.Array2D;

public interface ImmutableScalarArray2D extends ImmutableScalarArray {
	int getRowCount();

	int getColumnCount();

	@Override
	Array2D getArray2D();
}
