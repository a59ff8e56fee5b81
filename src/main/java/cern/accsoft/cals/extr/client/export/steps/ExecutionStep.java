package cern.accsoft.cals.extr.client.export.steps;

/**
 * Abstraction of an executable step associated with an {@link Binding} to optionally connect it to others steps.
 * 
 * @param <T>
 *            the output type of the step
 */
interface ExecutionStep<T> {

	/**
	 * Executes the step.
	 * 
	 * @param source
	 *            - the source holding the intermediary results of any other step, usable to get indicated
	 *            {@link Binding}s.
	 * @return the generic output object.
	 */
	T execute(ExecutionSource source);

	/**
	 * @return the {@link Binding} holding the output information.
	 */
	Binding getBinding();

}
