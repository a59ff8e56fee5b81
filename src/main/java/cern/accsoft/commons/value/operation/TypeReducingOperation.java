/*
 * Contract for operations that reduce dimension: a scalar array yields one scalar, and a 2D array
 * yields an array.
 */
package cern.accsoft.commons.value.operation;

import cern.accsoft.commons.value.Scalar;
import cern.accsoft.commons.value.ScalarArray;
import cern.accsoft.commons.value.ScalarArray2D;

public interface TypeReducingOperation extends Operation {
	
	Scalar execute(ScalarArray operand);
	
	ScalarArray execute(ScalarArray2D operand);

}
