package cern.accsoft.cals.extr.client.export.steps;

import cern.accsoft.commons.util.Assert;

import java.util.HashMap;
import java.util.Map;

/**
 * Transient class serving as a connection interface between the output of every executed {@link ExecutionStep} nad the
 * input requirements fo the next one.
 * 
 */
class ExecutionSource {

	/**
	 * Holds one value per binding; a later add for the same binding replaces the earlier value.
	 */
	private final Map<Binding, Object> inputs = new HashMap<>();

	/**
	 * Adds the values of an {@link ExecutionSource} to the current instance.
	 * 
	 * @param inputs
	 *            - the source to be merged into the current instance.
	 */
	void add(final ExecutionSource inputs) {
		Assert.argNotNull(inputs, "ExecutionSource");
		// Entries of the merged source overwrite existing entries with the same binding and skip
		// the type checks done by the two-argument add.
		this.inputs.putAll(inputs.inputs);
	}

	/**
	 * Adds the output of an {@link ExecutionStep} bound to a specified binding.
	 * 
	 * @param binding
	 *            - the type of binding the output is supposed to be bound to.
	 * @param value
	 *            - the value to be used as an input for other {@link ExecutionStep}s.
	 */
	void add(final Binding binding, final Object value) {
		Assert.argNotNull(binding, "binding");
		// Null is rejected so that a missing value in requestBindingValue can always be read as an
		// unbound step.
		if (value == null) {
			throw new IllegalArgumentException("value of binging '" + binding + "' was null");
		}
		// Only the raw return type is checked, e.g. any List passes for TIMESERIES_LIST whatever
		// its elements are.
		if (!binding.getReturnType().isInstance(value)) {
			throw new IllegalArgumentException("Binding class '" + binding.getReturnType()
					+ "' does not match type of passed object '" + value.getClass() + "'");
		}
		this.inputs.put(binding, value);
	}

	/**
	 * Requests the output of specifies bounded step.
	 * 
	 * @param binding
	 *            - the defining {@link Binding} which is associated to the desired step.
	 * @param inputClass
	 *            - the {@link Class} type of the expected return output type.
	 * @param <T>
	 *            - the generic type deduced from the provided {@link Class}.
	 * @return the binded result object.
	 */
	<T> T requestBindingValue(final Binding binding, final Class<T> inputClass) {
		Assert.argNotNull(binding, "binding");
		Assert.argNotNull(inputClass, "inputClass");
		// The requested class must be the binding type or a subtype of it; asking FUNDAMENTALS for
		// Object fails even though the cast would work.
		if (!binding.getReturnType().isAssignableFrom(inputClass)) {
			throw new IllegalArgumentException("Binding class '" + binding.getReturnType()
					+ "' does not match requested type '" + inputClass + "'");
		}
		Object object = this.inputs.get(binding);
		// Reached when no earlier step has produced this binding, which usually means the plan
		// steps were added in the wrong order.
		if (object == null) {
			throw new RuntimeException("Value is null for requested binding '" + binding.name() + "'");
		}
		// Can still throw ClassCastException if the requested class is a narrower subtype than the
		// stored value.
		return inputClass.cast(object);
	}

}
