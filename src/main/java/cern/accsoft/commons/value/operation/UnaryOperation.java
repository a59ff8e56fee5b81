/*
 * Contract for operations applied to a single operand, with an overload for each value kind from
 * scalars to discrete-function arrays; every overload returns nothing.
 */
package cern.accsoft.commons.value.operation;

import cern.accsoft.commons.value.DiscreteFunction;
import cern.accsoft.commons.value.DiscreteFunctionsArray;
import cern.accsoft.commons.value.Scalar;
import cern.accsoft.commons.value.ScalarArray;
import cern.accsoft.commons.value.ScalarArray2D;

public interface UnaryOperation extends Operation {
	
	void execute(Scalar operand);
	
	void execute(ScalarArray operand);
	
	void execute(ScalarArray2D operand);
	
	void execute(DiscreteFunction operand);
	
	void execute(DiscreteFunctionsArray operand);

}
