package cern.accsoft.cals.extr.client.export.steps;

import cern.accsoft.commons.util.Assert;

import java.util.LinkedList;
import java.util.List;

/**
 * The {@link ExecutionPlan} is a container of consecutively executable {@link ExecutionStep}s. To furthermore honor
 * the interface of a consecutive flow, the {@link ExecutionSource} binds the output of one execution step to the input
 * of another. Therefore, similar to a {@link Binding} to bind provided inputs to expected ones.
 *
 */
public final class ExecutionPlan {

	/**
	 * The added {@link ExecutionStep}s provide the logic of the current program.
	 */
	private final List<ExecutionStep<?>> steps = new LinkedList<>();
	/**
	 * The ExecutionSource serves as a connection interface between the output of every executed {@link ExecutionStep}
	 * nad the input requirements fo the next one.
	 */
	private final ExecutionSource source = new ExecutionSource();
	/**
	 * The final step is kept apart from the list of added steps and is executed after all of them.
	 */
	private ExecutionStep<?> finalStep;

	/**
	 * Adds an execution step to the plan.
	 *
	 * @param executionStep - the {@link ExecutionStep} to add.
	 */
	public void addExecutionStep(final ExecutionStep<?> executionStep) {
		Assert.notNull(executionStep, "ExecutionStep can't be null");
		// Relies on equals of the step; anonymous steps from the factory compare by identity, so
		// only the very same instance is rejected here.
		if (this.steps.contains(executionStep)) {
			throw new IllegalArgumentException("Step already exists");
		}
		// Each non-null binding may be produced by at most one step, otherwise a later step would
		// overwrite an earlier output in the source. Steps with a null binding are exempt from
		// this check.
		for (ExecutionStep<?> step : this.steps) {
			if (executionStep.getBinding() != null && executionStep.getBinding() == step.getBinding()) {
				throw new IllegalArgumentException(
						"Binding '" + executionStep.getBinding() + "' is already bound");
			}
		}
		// Order of addition is execution order, so a step must be added after every step whose
		// binding it requests.
		this.steps.add(executionStep);
	}

	/**
	 * Adds the final execution step, which is executed after all other steps. Its result is not bound.
	 *
	 * @param finalStep - the final execution step.
	 */
	public void addFinalStep(final ExecutionStep<?> finalStep) {
		Assert.notNull(finalStep, "ExecutionStep can't be null");
		// A second call replaces the earlier final step rather than adding one.
		this.finalStep = finalStep;
	}

	/**
	 * Executes every added step and binds its output to the {@link ExecutionSource} under the step's binding, then
	 * executes the final step.
	 */
	public void execute() {
		for (ExecutionStep<?> step : this.steps) {
			// A step whose binding is null fails here, because ExecutionSource.add rejects a null
			// binding; such steps only work as the final step.
			this.source.add(step.getBinding(), step.execute(source));
		}
		// If addFinalStep was never called, finalStep is null and this throws a
		// NullPointerException after all other steps have run.
		this.finalStep.execute(source);
	}

}
