package cern.accsoft.cals.extr.client.export.steps;

import cern.accsoft.cals.extr.domain.core.metadata.JapcParameterDefinition;
import cern.accsoft.cals.extr.domain.core.metadata.VariableSet;

import java.util.List;

/**
 * Bindings are used to establish a connection between the execution of two {@link ExecutionStep}s. The bindings define
 * which inputs are expected from which step.
 *
 */
enum Binding {
	/**
	 * defines to return value to be of {@link JapcParameterDefinition}.
	 */
	JAPC_PARAMETER_DEFINITION(JapcParameterDefinition.class),
	/**
	 * defines to return value to be of {@link VariableSet}.
	 */
	FUNDAMENTALS(VariableSet.class),
	/**
	 * defines to return value to be of {@link List} containing {@link AcquiredParameterValue}s.
	 */
	APVS_IN_TIME_WINDOW(List.class),
	/**
	 * defines to return value to be of {@link List} containing {@link TimeseriesDataSet}s.
	 */
	TIMESERIES_LIST(List.class);

	/**
	 * Only the raw class is kept, so the two List bindings are checked against List alone and
	 * element types are never verified.
	 */
	private Class<?> returnType;

	/**
	 * @param returnType - a defining {@link Class} of the implicit return type
	 */
	Binding(Class<?> returnType) {
		this.returnType = returnType;
	}

	/**
	 * @return the {@link Class} defining the return type.
	 */
	protected Class<?> getReturnType() {
		// ExecutionSource checks stored values with isInstance and requested classes with
		// isAssignableFrom against this type.
		return this.returnType;
	}

}
